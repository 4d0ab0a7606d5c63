/*
 * Runnable that shows the fallback banner on the UI thread after an AdMob failure.
 */
package ads.banner;

public final class HideTask implements Runnable {

	public final BannerManager manager;
	
	public HideTask(BannerManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.showFallback();
	}
	
}
