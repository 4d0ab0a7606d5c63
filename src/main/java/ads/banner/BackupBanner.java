package ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import campaign.Campaign;
import campaign.CampaignListener;
import campaign.CampaignView;
import com.google.android.gms.internal.ads.nc0;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Banner from campaigns
 */

public final class BackupBanner<T extends Activity & BannerHost> extends BannerBase<T> {

	private static final int STATE_CREATED = 1;

	public CampaignView adView;
	/**
	 * State 2 means the view is not created yet, and show refuses until createView sets
	 * STATE_CREATED.
	 */
	public int state = 2;

	public BackupBanner(T activity) {
		super(AdSize.Banner);
		this.activity = activity;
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
		// When loading is queued to the UI thread this returns the shown value from before the
		// load.
		return shown;
	}

	public final void loadAd() {
		// Campaign rotation starts only once the view was added or queued for layout.
		if (shown = addViewOnUiThread(adView, adSize.width, adSize.height)) {
			CampaignView view = adView;
			Handler handler = view.handler;
			CampaignView.Rotator rotator = view.rotator;
			if (handler != null) {
				// Removing a pending rotation first keeps rerunning loadAd from stacking rotators.
				handler.removeCallbacks(rotator);
			}
			String appPackage = view.appPackage;
			// Campaigns offered depend on the app showing the banner
			List list;
			// Each app gets its own campaign list.
			if (Campaign.BETA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.ALPHA, Campaign.GAMMA, Campaign.DELTA});
			} else if (Campaign.ALPHA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.GAMMA, Campaign.DELTA, Campaign.EPSILON, Campaign.ZETA, Campaign.ETA});
			} else if ("com.zenlelor.android.pravoslavni_kalendar_ru".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.KAPPA, Campaign.THETA, Campaign.IOTA});
			} else if ("com.keyops.ios.KursnaLista".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.ALPHA, Campaign.EPSILON, Campaign.ZETA, Campaign.ETA});
			} else if (Campaign.GAMMA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.ALPHA});
			} else if (Campaign.ZETA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.ALPHA, Campaign.GAMMA, Campaign.DELTA, Campaign.EPSILON, Campaign.ETA});
			} else if (Campaign.EPSILON.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.ALPHA, Campaign.GAMMA, Campaign.DELTA, Campaign.ZETA, Campaign.ETA});
			} else if (Campaign.ETA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.ALPHA, Campaign.GAMMA, Campaign.DELTA, Campaign.EPSILON, Campaign.ZETA});
			} else if (Campaign.IOTA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA});
			} else if (Campaign.THETA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleEN_bbe".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleHR_saric".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleHR_sdf".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.BETA, Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleFR_lsv".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleES_rv".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleHU_karoli".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleDE_luther".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else if (Campaign.KAPPA.matches(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else if ("com.zenlelor.android.BibleUK".equalsIgnoreCase(appPackage)) {
				list = Arrays.asList(new Campaign[]{Campaign.THETA, Campaign.IOTA});
			} else {
				list = Arrays.asList(new Campaign[]{Campaign.BETA});
			}
			// Shuffling with a time seed changes the campaign order on each load.
			Collections.shuffle(list, new Random(System.nanoTime()));
			view.campaigns = list;
			// handler is only null-checked above; posting here assumes it is set.
			handler.post(rotator);
		}
	}

	@Override
	public final String getBannerName() {
		return "l";
	}

	@Override
	public final void hide() {
		nc0.b("l", "banners: " + getBannerName() + ".hide");
		// Removal always runs on the UI thread, so shown turns false only after the queued task
		// runs.
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (adView != null) {
					Handler handler = adView.handler;
					if (handler != null) {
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
		// The view is created once; later calls only reset the state.
		if (adView == null) {
			adView = new CampaignView(activity);
			adView.setAdSize(adSize);
			adView.appPackage = adUnitId;
			adView.setAdListener(new CampaignListener() {});
		}
		state = STATE_CREATED;
	}

}
