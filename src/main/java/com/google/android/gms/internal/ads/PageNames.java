package com.google.android.gms.internal.ads;

/**
 * The app's own helper: names of the screens of
 * MainActivity2 by page type, used as fragment tags, back-stack names and in analytics.
 */
public final class PageNames {

    public static String nameOf(int pageType) {
        switch (pageType) {
            case 1:
                return "Bible";
            case 2:
                return "Chapter";
            case 3:
                return "Search";
            case 4:
                return "Bookmarks";
            default:
                // Unknown types fall back to the number itself; for example, 7 gives "7".
                return String.valueOf(pageType);
        }
    }
}
