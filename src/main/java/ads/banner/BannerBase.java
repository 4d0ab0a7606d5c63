/*
 * Holds the state that every banner kind shares: host activity, manager, shown flag, ad unit id
 * and translucent placeholder, plus the code that puts a banner view into the host's container.
 * addViewToLayout converts the view size from dp to pixels, picks layout params to fit the
 * container type and adds the placeholder beneath the banner. addViewOnUiThread makes sure that
 * work runs on the main thread. Subclasses supply show, hide, createView and a short name used in
 * logs.
 */
package ads.banner;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.internal.ads.LogUtil;

public abstract class BannerBase<T extends Activity & BannerHost> {
	public T activity;
	public Listener manager;
	public boolean shown;
	public String adUnitId;
	
	public BannerPlaceholder blockingView;
	/**
	 * Layout params for the placeholder, built on the first blocking add and reused afterwards.
	 */
	public ViewGroup.MarginLayoutParams layoutParams;
	/**
	 * A copy of the display metrics, taken on the first layout and kept for later conversions.
	 */
	public DisplayMetrics metrics;
	
	public final AdSize adSize;

	public BannerBase(AdSize adSize) {
		this.adSize = adSize;
	}

	public abstract boolean show();
	
	public abstract void hide();

    public abstract void createView();

	public abstract String getBannerName();
	
	/**
	 * A marker type; BannerManager implements it, and AdMobBanner casts manager back to
	 * BannerManager.
	 */
	public interface Listener {
	}

	/**
	 * This should be called on UI thread.
	 */
	public final boolean addViewToLayout(
            View view, int width, int height, boolean atTop) {
		try {
			if (metrics == null) {
				metrics = new DisplayMetrics();
				metrics.setTo(activity.getResources().getDisplayMetrics());
			}
			// Converts dp to px using the cached density, so a 320x50 banner at density 2.0
			// becomes 640x100 px.
			final int calculatedHeightpx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics);
			final int calculatedWidthpx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics);
			// This is the only false result: with no container there is nowhere to add the view.
			if (activity.getContainer() == null) {
				return false;
			}
			ViewGroup.MarginLayoutParams lp = null;

            if (activity.getContainer() instanceof RelativeLayout) {
                lp = new RelativeLayout.LayoutParams(calculatedWidthpx, calculatedHeightpx);
                if (atTop) {
                    ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            if (activity.getContainer() instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(calculatedWidthpx, calculatedHeightpx);
                if (atTop) {
                    ((FrameLayout.LayoutParams)lp).gravity = Gravity.TOP;
                } else {
                    ((FrameLayout.LayoutParams)lp).gravity = Gravity.BOTTOM;
                }
                ((FrameLayout.LayoutParams)lp).gravity |= Gravity.CENTER;
            }

			if (lp == null) {
				// Any other container type gets full width and wrapped height, and the computed
				// size is not used.
				lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			}
			// The placeholder is added before the banner so the banner is drawn over it, and the
			// getParent check keeps it from being added twice.
			if (blockingView.blocking) {
				if (layoutParams == null) {
					layoutParams = blockingView.createLayoutParams(activity, adSize);

				}
				if (blockingView.getParent() == null) {
					activity.getContainer().addView(blockingView, layoutParams);
				}
			}

			// addView throws if the view already has a parent, so a view that is already attached
			// is left where it is.
			if (view.getParent() == null) {
                activity.getContainer().addView(view, lp);

                if (!Build.MANUFACTURER.equals("Amazon")) {
			            view.setAlpha(0.99f);
				}
			}
			
    	} catch (Exception e) {
    		LogUtil.logError("c", "adAdViewToLayoutOnUiThread exception "+e.getMessage());
    	} 		
    	// Also returns true after a caught exception, so callers can read true only as
    	// "attempted", not as "attached".
    	return true;
	}
	
	/**
	 * Call addViewToLayout on UI thread - do invoke it
	 */
	public final boolean addViewOnUiThread(final ViewGroup view, final int width, final int height) {
		// Views may only be changed on the main thread; from any other thread the add is posted as
		// a LayoutTask and true is returned before it runs, always placing the banner at the
		// bottom.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			return  addViewToLayout(view, width, height, false);
		} else {
			activity.runOnUiThread(new LayoutTask(this, view, width, height));
			return true;
		}
	}

}
