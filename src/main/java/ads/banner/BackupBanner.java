/*
 * Shows a house banner that rotates through a list of the publisher's own store apps in place of a
 * network ad, and serves as the fallback when AdMob cannot show. createView builds the
 * AdBannerView once and marks the banner as created; show refuses until then. loadAd attaches the
 * view, picks which StoreApp entries to promote from the host package name, shuffles them and
 * restarts the view's rotator on its handler. hide stops the rotator and detaches the view on the
 * UI thread.
 */
package ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.ads2.StoreApp;
import app.ads2.Rotator;
import app.ads2.AdBannerView;
import com.google.android.gms.internal.ads.LogUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Banner from campaigns
 */

public final class BackupBanner<T extends Activity & BannerHost> extends BannerBase<T> {

	/**
	 * state starts at 2 (not created) and becomes this value in createView; show returns false
	 * while it is still 2.
	 */
	private static final int STATE_CREATED = 1;

	public AdBannerView adView;
	public int state = 2;

	public BackupBanner(T activity) {
		super(AdSize.Banner);
		this.activity = activity;
		// The host's package name serves as the id; createView copies it into the view's
		// publisherId, which loadAd uses to pick campaigns.
		adUnitId = activity.getPackageName();
	}

	@Override
	public final boolean show() {
		if (shown) {
			return true;
		}
		if (state == 2) {
			return false;
		}
		// loadAd always runs on the main thread: directly when already there, otherwise posted
		// through runOnUiThread.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			loadAd();
		} else {
			Runnable r = new Runnable() {
				@Override
				public final void run() {
					loadAd();
				}
			};
			activity.runOnUiThread(r);
		}
		// When the work was posted, this returns the flag as it was before the task ran, so a
		// first call from a background thread returns false.
		return shown;
	}

	public final void loadAd() {
		// The assignment sits inside the condition, so shown takes the result of addViewOnUiThread
		// and the campaign setup runs only when that result is true.
		if (shown = addViewOnUiThread(adView, adSize.width, adSize.height)) {
			AdBannerView view = adView;
			Handler handler = view.handler;
			Rotator rotator = view.rotator;
			// Removing pending rotator callbacks first stops a repeated loadAd from running two
			// rotation loops on the same handler.
			if (handler != null) {
				handler.removeCallbacks(rotator);
			}
			String appPackage = view.publisherId;
			// Campaigns offered depend on the app showing the banner
			List list;
			// Each known package gets a fixed list that leaves out the app itself, and any other
			// package gets a one-entry list; for example, a package matching this first check gets
			// three entries.
			if (StoreApp.SLAGALICA.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.PRAVOSLAVNI_KALENDAR, StoreApp.RACUN_ZA_EE, StoreApp.SAMPLE_ARTIST});
			} else if (StoreApp.PRAVOSLAVNI_KALENDAR.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.RACUN_ZA_EE, StoreApp.SAMPLE_ARTIST, StoreApp.BIBLE_SR_IJ, StoreApp.BIBLE_SR_EK, StoreApp.BIBLE_SR_SINOD});
			} else if ("com.zenlelor.android.pravoslavni_kalendar_ru".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_RU_SINOD, StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.keyops.ios.KursnaLista".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.PRAVOSLAVNI_KALENDAR, StoreApp.BIBLE_SR_IJ, StoreApp.BIBLE_SR_EK, StoreApp.BIBLE_SR_SINOD});
			} else if (StoreApp.RACUN_ZA_EE.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.PRAVOSLAVNI_KALENDAR});
			} else if (StoreApp.BIBLE_SR_EK.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.PRAVOSLAVNI_KALENDAR, StoreApp.RACUN_ZA_EE, StoreApp.SAMPLE_ARTIST, StoreApp.BIBLE_SR_IJ, StoreApp.BIBLE_SR_SINOD});
			} else if (StoreApp.BIBLE_SR_IJ.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.PRAVOSLAVNI_KALENDAR, StoreApp.RACUN_ZA_EE, StoreApp.SAMPLE_ARTIST, StoreApp.BIBLE_SR_EK, StoreApp.BIBLE_SR_SINOD});
			} else if (StoreApp.BIBLE_SR_SINOD.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.PRAVOSLAVNI_KALENDAR, StoreApp.RACUN_ZA_EE, StoreApp.SAMPLE_ARTIST, StoreApp.BIBLE_SR_IJ, StoreApp.BIBLE_SR_EK});
			} else if (StoreApp.BIBLE_EN_ASV.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV});
			} else if (StoreApp.BIBLE_EN_KJV.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleEN_bbe".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleHR_saric".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleHR_sdf".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA, StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleFR_lsv".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleES_rv".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleHU_karoli".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleDE_luther".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if (StoreApp.BIBLE_RU_SINOD.matchesPackage(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else if ("com.zenlelor.android.BibleUK".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new StoreApp[]{StoreApp.BIBLE_EN_KJV, StoreApp.BIBLE_EN_ASV});
			} else {
				list = Arrays.asList(new StoreApp[]{StoreApp.SLAGALICA});
			}
			// Arrays.asList returns a fixed-size list backed by the array, which still allows the
			// element swaps that shuffle makes; seeding with nanoTime gives a new order on each
			// load.
			Collections.shuffle(list, new Random(System.nanoTime()));
			view.apps = list;
			// Posting the rotator starts rotation over the newly shuffled list.
			handler.post(rotator);
		}
	}

	@Override
	public final String getBannerName() {
		return "l";
	}

	@Override
	public final void hide() {
		LogUtil.log("l", "banners: " + getBannerName() + ".hide");
		// All view work happens in the posted task, so shown stays true until that task runs.
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (adView != null) {
					Handler handler = adView.handler;
					if (handler != null) {
						// The rotation is stopped before the view leaves the layout.
						handler.removeCallbacks(adView.rotator);
					}
					if (activity.getContainer() != null) {
						activity.getContainer().removeView(adView);
						if (blockingView.getParent() == activity.getContainer()) {
							activity.getContainer().removeView(blockingView);
						}
					}
				}
				shown = false;
			}
		});

	}

	@Override
	public final void createView() {
		// The view is built only once; repeated calls keep the existing view and its listener and
		// only set the state.
		if (adView == null) {
			adView = new AdBannerView(activity);
			adView.setAdSize(adSize);
			adView.publisherId = adUnitId;
			adView.setAdListener(new BannerAdListener(this));
		}
		state = STATE_CREATED;
	}

}
