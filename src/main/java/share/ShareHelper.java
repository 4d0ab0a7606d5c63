package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links and shares texts about the app; the texts are string resources named in Config.
 */
public final class ShareHelper {

	public final Config config;

	public ShareHelper(Config config) {
		this.config = config;
	}

	/**
	 * Opens the address; having no app for it is ignored.
	 */
	public static void viewUri(Context context, Uri uri) {
		// With no app to open the address, nothing happens and no message is shown.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Address of a tweet with the text, the app link and the account to mention.
	 */
	public String tweetUrl(String text) {
		// Each part is percent-encoded, so spaces or "&" in the texts cannot split the query.
		return "https://twitter.com/intent/tweet?text=" + Uri.encode(text)
				+ "&url=" + Uri.encode(Config.text(config, config.linkId))
				+ "&via=" + Uri.encode(Config.text(config, config.viaId));
	}

	/**
	 * Returns 2 when the chooser opened, 1 when it could not.
	 */
	public int shareViaChooser(Activity activity, String title, String text) {
		// The caller must map the result: 2 means the chooser opened, 1 means it did not.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			activity.startActivity(Intent.createChooser(intent, title));
			return 2;
		} catch (ActivityNotFoundException e) {
			return 1;
		}
	}

	/**
	 * String resource ids of the store address and the share texts.
	 */
	public static final class Config {
		public final Context context;
		/** Store address, to which ratePathId or moreAppsPathId is appended. */
		public int storeUrlId;
		/** Short link to the app. */
		public int linkId;
		public int ratePathId;
		public int moreAppsPathId;
		/** Short recommendation. */
		public int messageId;
		/** Long recommendation. */
		public int shareTextId;
		/** Account mentioned in tweets. */
		public int viaId;

		public Config(Context context) {
			this.context = context;
		}

		/**
		 * Resolves against the config's context. A field left unset is 0, and getString(0) throws
		 * Resources.NotFoundException.
		 */
		public static String text(Config config, int id) {
			return config.context.getString(id);
		}
	}
}
