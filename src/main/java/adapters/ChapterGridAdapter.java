/*
 * Fills a grid with one cell per chapter number, showing the Integer as decimal text. The text is
 * black for contrast 0 and white otherwise.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import common.AppSettings;

/**
 * Chapter numbers of one book; item ids are the positions.
 */
public final class ChapterGridAdapter extends ArrayAdapter<Integer> {

	public ChapterGridAdapter(Context context, ArrayList<Integer> chapters) {
		super(context, 0, chapters);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when none is handed back for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_chapter, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.txtChapter);
		// String.valueOf turns 5 into "5".
		text.setText(String.valueOf(getItem(position)));
		text.setTextColor(getContext().getResources().getColor(AppSettings.contrast == 0 ? R.color.black : R.color.white));
		return convertView;
	}
}
