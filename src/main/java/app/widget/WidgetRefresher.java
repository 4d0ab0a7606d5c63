/*
 * Walks every installed widget provider, keeps those of this app's package that have placed
 * widgets, and sends each an update broadcast naming its own widget ids.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the app's own home-screen widgets, if any are placed, to draw themselves again.
 */
public final class WidgetRefresher {

	public static void refresh(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		if (manager == null) {
			return;
		}
		for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
			// Providers of other packages are skipped.
			if (!context.getPackageName().equals(info.provider.getPackageName())) {
				continue;
			}
			int[] ids = manager.getAppWidgetIds(info.provider);
			if (ids == null || ids.length == 0) {
				continue;
			}
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Naming the component makes the broadcast explicit, so only that provider's receiver
			// gets it along with its own ids.
			intent.setComponent(info.provider);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			context.sendBroadcast(intent);
		}
	}
}
