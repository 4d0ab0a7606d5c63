#!/usr/bin/env bash
# Build step run by Maven in generate-sources: explodes the aars, puts their classes on the class paths,
# and makes R.java plus a resource apk (manifest, resources, assets) with Debian's aapt.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar
explode() { # $1 aar folder, $2 classes folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$aars/x/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then # aapt v1 reads neither <id/> items nor the API-31 attribute lStar
      { grep -rlE '<id name=|android:lStar' "$dir/res" || true; } | xargs -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\s*\/>/d'
    fi
  done
}
explode "$aars/main" "$target/classes"
explode "$aars/test" "$target/test-aar-classes"

gen=$target/generated-sources/aapt
mkdir -p "$gen"
res=() pkgs=()
for aar in "$aars"/main/*.aar; do
  dir=$aars/x/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  ${extra:+--extra-packages "$extra"} -F "$target/app-resources.apk"
# the field that aapt could not make from android:lStar, with the index of lStar
find "$gen" -name R.java | xargs grep -l 'ColorStateListItem_lStar' | while read -r r; do
  grep -q ColorStateListItem_android_lStar "$r" || sed -i -E \
    's/^(\s*)public static final int ColorStateListItem_lStar\s*=\s*([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' "$r"
done
