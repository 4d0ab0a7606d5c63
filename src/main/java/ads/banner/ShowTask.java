/*
 * Posts BannerManager.showBanner for a loaded AdMob banner onto the UI thread, asking for top
 * placement.
 */
package ads.banner;

public final class ShowTask implements Runnable {

    
	public final BannerManager manager;
	public final BannerBase banner;
	
	public ShowTask(BannerManager manager, AdMobBanner banner) {
		super();
		this.manager = manager;
		this.banner = banner;
	}

	@Override
	public final void run() {
		manager.showBanner(banner, true);
	}
	
}
