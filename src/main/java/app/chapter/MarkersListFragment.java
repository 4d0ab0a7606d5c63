/*
 * Configures a list screen of the bookmarks held in AppSettings, giving the base list fragment its
 * items, menu, and fixed column and span counts of 5 and 1.
 */
package app.chapter;

import com.zenlelor.android.BibleSR_ij.R;

import common.AppSettings;

import java.util.ArrayList;

public class MarkersListFragment extends BaseListFragment {
   @Override
   public final int getColumnCount() {
      return 5;
   }

   @Override
   public final ArrayList getItems() {
      return AppSettings.bookmarks.getList();
   }

   @Override
   public final int getMenuResId() {
      return R.menu.markers_list_menu;
   }

   @Override
   public final int getSpanCount() {
      return 1;
   }
}
