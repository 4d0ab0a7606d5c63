/*
 * Callbacks that an activity implements to give banners a container and to hear when they appear
 * or disappear.
 */
package ads.banner;

import android.view.ViewGroup;

public interface BannerHost {
	public ViewGroup getContainer();
	
	public void prepareContainer();

	public void onBannerHidden();

	public void onBannerShown();

	public void onNoBanner();
}
