/*
 * Shows each Book in the list as one row holding the book's text field. The text is black for
 * contrast 0 and white for any other value, and it uses AppSettings.font when one is loaded.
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

import app.bible.Book;
import common.AppSettings;

/**
 * Book names of one testament; item ids are the positions.
 */
public final class BookListAdapter extends ArrayAdapter<Book> {

	public BookListAdapter(Context context, ArrayList<Book> books) {
		super(context, 0, books);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to recycle. A recycled row is refilled by
		// the lines below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_book, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		text.setText(getItem(position).text);
		text.setTextColor(getContext().getResources().getColor(AppSettings.contrast == 0 ? R.color.black : R.color.white));
		// Without a loaded font the row keeps the typeface from its layout.
		if (AppSettings.font != null) {
			text.setTypeface(AppSettings.font);
		}
		return convertView;
	}
}
