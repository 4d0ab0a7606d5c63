/*
 * Carries a view, its size in dp and its placement to the main thread, where it runs
 * addViewToLayout on the owning banner; atTop is always false, so views go to the bottom.
 */
package ads.banner;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout not-null view in main thread
 */
public final class LayoutTask implements Runnable {

	public final BannerBase owner;
	public final View view;
	public final int width;
	public final int height;
	public final boolean atTop;

	public LayoutTask(BannerBase owner, ViewGroup view, int width, int height) {
		this.owner = owner;
		this.view = view;
		this.width = width;
		this.height = height;
		atTop = false;
	}
	
	@Override
	public final void run() {
		owner.addViewToLayout(view, width, height, atTop);
	}
}
