/*
 * Application subclass that, on start, prepares the flip animations, the app settings and the
 * shared Bible. It also returns the main activity class and a ShareHelper, built on first use,
 * whose store links, rating, developer and recommendation texts come from string resources.
 */
package app.chapter;

import android.content.Context;

import app.ads.MainApplication;
import app.bible.Bible;
import com.zenlelor.android.BibleSR_ij.R;
import common.AppSettings;
import common.FlipAnimations;
import share.ShareHelper;

public class BibleApplication extends MainApplication {
   public static final int initCount = 0;
   public ShareHelper marketInfo = null;

   public final ShareHelper getMarketInfo() {
      // Built on the first call and cached, so later calls return the same helper.
      if (this.marketInfo == null) {
         Context context = getAppContext();
         ShareHelper.Config config = new ShareHelper.Config(context);
         config.storeUrlId = R.string.market_url;
         config.linkId = R.string.market_short_url;
         config.ratePathId = R.string.market_details;
         config.moreAppsPathId = R.string.market_developer;
         config.messageId = R.string.str_recommendation;
         config.shareTextId = R.string.str_recommendation_long;
         config.viaId = R.string.twitter_account;
         this.marketInfo = new ShareHelper(config);
      }

      return this.marketInfo;
   }

   public Class<?> getMainActivityClass() {
      return MainActivity.class;
   }

   @Override
   public final void onCreate() {
      // FlipAnimations, AppSettings and Bible.instance are set before any screen runs, since
      // screens such as the book list read Bible.getInstance() and AppSettings when their views
      // are created.
      super.onCreate();
      FlipAnimations.init(this.getApplicationContext());
      AppSettings.init(this.getApplicationContext());
      Bible.instance = new Bible(this.getApplicationContext());
   }
}
