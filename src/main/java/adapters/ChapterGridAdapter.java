package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import common.AppSettings;

/**
 * Chapter numbers of one book; item ids are the positions.
 */
public final class ChapterGridAdapter extends BaseAdapter {

	public final Context context;
	public final ArrayList<Integer> chapters;

	public ChapterGridAdapter(Context context, ArrayList<Integer> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Integer getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_chapter, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.txtChapter);
		text.setText(String.valueOf(getItem(position)));
		text.setTextColor(context.getResources().getColor(AppSettings.contrast == 0 ? R.color.black : R.color.white));
		return convertView;
	}
}
