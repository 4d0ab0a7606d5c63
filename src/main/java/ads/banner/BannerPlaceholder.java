/*
 * A plain View placed behind a banner as a translucent strip across the bottom of the container.
 * createLayoutParams builds bottom-aligned params for a RelativeLayout or FrameLayout container,
 * spans the full display width and makes the strip extraHeight dp taller than the ad. BannerBase
 * adds it before the banner view when blocking is set.
 */
package ads.banner;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public final class BannerPlaceholder extends View {
	

	/**
	 * The container the strip is laid out for; createLayoutParams returns null when it is null.
	 */
	public final ViewGroup container;

    /**
     * A value of 6 makes the width the longer display side; any other value uses the display
     * width.
     */
    public final int layoutMode;

	/**
	 * Read by BannerBase.addViewToLayout, which adds the strip only when this is true.
	 */
	public boolean blocking = false;

	/**
	 * Extra height in dp added to the ad height.
	 */
	public int extraHeight;

    public BannerPlaceholder(Activity activity, ViewGroup container, int layoutMode) {
		super(activity);
        this.container = container;
        this.layoutMode = layoutMode;
	}
	
	public final ViewGroup.MarginLayoutParams createLayoutParams(Activity activity, AdSize adSize) {
		ViewGroup.MarginLayoutParams lp = null;
		ViewGroup container = this.container;
		if (container == null) {
			return null;
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the areas that system bars take.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		
		//----relative 
		if (container instanceof RelativeLayout) {
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			//--bottom			
			((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		}

		//--frame 
		if (container instanceof FrameLayout) {
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			//--bottom
			((FrameLayout.LayoutParams)lp).gravity = Gravity.BOTTOM;
		}
	
		if (lp == null){
			lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} 	
		
		// For example, a 320x50 ad at density 3.0 on a 1080x2400 display gives height 150 px and
		// width 1080, or 2400 in mode 6, with left margin 0.
		float density = displayMetrics.density;
		lp.width = (int) (adSize.width * density);

		int height = lp.height = (int) (adSize.height * density);

		int calculatedWidthpx = (int)(728 * density);
		int servicePixelWidth = displayMetrics.widthPixels;
		lp.leftMargin = (servicePixelWidth - calculatedWidthpx) / 2;
		
		
		
		if (layoutMode == 6) {
			int servicePixelHeight = displayMetrics.heightPixels;
			servicePixelWidth = servicePixelWidth > servicePixelHeight ? servicePixelWidth : servicePixelHeight;
		}

		lp.width = servicePixelWidth;
		lp.leftMargin = 0;
		
		// With extraHeight 3 at density 3.0, the height becomes 150 + 9 = 159 px.
		lp.height = (int) (height + extraHeight * density);
		
		return lp;
		
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

}
