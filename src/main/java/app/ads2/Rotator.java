/*
 * Advances the banner to the next app every 15 seconds by reposting itself on the banner's Handler
 * for as long as the app list is non-empty.
 */
package app.ads2;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public final class Rotator implements Runnable {
    public final AdBannerView owner;

    public Rotator(AdBannerView owner) {
        this.owner = owner;
    }

    // Shows the next app's banner image and schedules the following rotation.
    @Override
    public final void run() {
        AdBannerView banner = this.owner;
        if (banner.apps.size() != 0) {
            // Requires currentIndex < apps.size(), which the wrap below keeps as long as the list
            // does not shrink between runs.
            banner.currentApp = banner.apps.get(banner.currentIndex);
            String appId = banner.currentApp.appId;
            int width = banner.adSize.width;
            int height = banner.adSize.height;
            // Example: appId "7" with a 320x50 size gives "app7_320x50"; getIdentifier returns 0
            // when no such drawable exists.
            String drawableResName = String.format("app%s_%dx%d", appId, width, height);
            banner.imageView.setVisibility(View.GONE);
            Context context = banner.getContext();
            int drawableId = context.getResources().getIdentifier(drawableResName, "drawable", context.getPackageName());
            banner.imageView.setImageResource(drawableId);
            banner.imageView.setVisibility(View.VISIBLE);
            ++banner.currentIndex;
            // With 3 apps, index 2 becomes 3 and wraps to 0.
            if (banner.currentIndex >= banner.apps.size()) {
                banner.currentIndex = 0;
            }
        }

        Handler handler;
        if ((handler = banner.handler) != null && banner.apps.size() > 0) {
            handler.postDelayed(this.owner.rotator, 15000L);
        }
    }
}
