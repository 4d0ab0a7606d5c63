package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import app.bible.Book;
import common.AppSettings;

/**
 * Book names of one testament; item ids are the positions.
 */
public final class BookListAdapter extends BaseAdapter {

	public final Context context;
	public final ArrayList<Book> books;

	public BookListAdapter(Context context, ArrayList<Book> books) {
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Book getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_book, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		text.setText(getItem(position).text);
		text.setTextColor(context.getResources().getColor(AppSettings.contrast == 0 ? R.color.black : R.color.white));
		if (AppSettings.font != null) {
			text.setTypeface(AppSettings.font);
		}
		return convertView;
	}
}
