/*
 * Shows a rotating app banner image inside a centered layout and opens the shown app's store
 * listing when the image is tapped. The constructor builds the single child ImageView and a
 * Rotator tied to this view. The Rotator reads apps, adSize and currentIndex and writes currentApp
 * and currentIndex, so these public fields are state shared between the two classes. adSize must
 * be set before a rotation runs on a non-empty list.
 */
package app.ads2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ads.banner.AdSize;
import ads.banner.BannerAdListener;
import ads.banner.BannerBase;

import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;
import java.util.List;

public final class AdBannerView extends LinearLayout implements View.OnClickListener {
    public AdSize adSize;
    /**
     * Null until the Rotator first shows an image; onClick does nothing while it is null.
     */
    public StoreApp currentApp;
    public List<StoreApp> apps;
    /**
     * Index of the app the next rotation will show; wraps to 0 after the last entry.
     */
    public int currentIndex;
    public AdListener listener;
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper; the
     * constructor must run on a thread that has one.
     */
    public final Handler handler;
    public String publisherId;
    public final Rotator rotator;
    public ImageView imageView;

    public AdBannerView(Activity context) {
        super(context, null);
        this.currentApp = null;
        this.apps = new ArrayList();
        this.currentIndex = 0;
        this.listener = null;
        this.handler = new Handler();
        this.publisherId = "kca-0001/0001";
        this.rotator = new Rotator(this);
        this.publisherId = context.getApplicationContext().getPackageName();
        this.setGravity(Gravity.CENTER);
        this.imageView = new ImageView(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.imageView.setLayoutParams(params);
        this.addView(this.imageView);
        this.imageView.setOnClickListener(this);
        this.setClickable(true);
        this.setBackgroundColor(this.getResources().getColor(R.color.ads_bg));
    }

    // Opens the current app's store page, falling back to the web page when no store app is installed.
    @Override
    public final void onClick(View view) {
        if (this.currentApp != null && this.listener != null) {
            BannerBase base = ((BannerAdListener) this.listener).owner;
            try {
                base.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.currentApp.packageName)));
            } catch (ActivityNotFoundException e) {
                base.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.currentApp.packageName)));
            }
        }

    }

    public AdSize getAdSize() {
        return this.adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

}
