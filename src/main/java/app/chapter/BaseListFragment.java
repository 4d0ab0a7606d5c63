/*
 * Base screen for lists of marked verses. Subclasses supply the items and the context menu
 * resource, and this class shows the items through MarkAdapter. A tap or the menu opens a verse,
 * and the menu can also delete a mark. A delete removes the mark from AppSettings.bookmarks and
 * from any verse Bible already holds in memory. The list is rebuilt in onStart and after each
 * delete.
 */
package app.chapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarix.talsaRixLib.ui.fragments.FragmentWrapper;
import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

import app.bible.Bible;
import app.bible.Verse;
import app.bible.VerseReference;
import common.AppSettings;

/**
 * A list of marked verses (page type 4): a tap opens the verse, the context menu acts on the mark.
 */
public abstract class BaseListFragment extends BaseFragment {

	public ListView listView;

	public BaseListFragment() {
		super(R.layout.frg_markers_list);
	}

	public abstract int getColumnCount();

	/**
	 * Every item must be a VerseReference, because onStart casts the list and taps and menu
	 * actions cast each item.
	 */
	public abstract ArrayList getItems();

	public abstract int getMenuResId();

	public abstract int getSpanCount();

	@Override
	public int getPageType() {
		return 4;
	}

	@Override
	public ViewGroup marginViewGroup() {
		return null;
	}

	@Override
	public String getTitle() {
		return getString(R.string.str_bookmarks_title);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		// The background is white for contrast 0 and black otherwise, the reverse of the text
		// colour MarkAdapter picks.
		findViewById(R.id.root).setBackgroundColor(getResources().getColor(
				AppSettings.contrast == 0 ? R.color.white : R.color.black));
		listView = (ListView) findViewById(R.id.list);
		// The android.R.id.empty view in the layout shows while the list has no rows.
		listView.setEmptyView(findViewById(android.R.id.empty));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				openVerse((VerseReference) parent.getAdapter().getItem(position));
			}
		});
		// Registering the list makes a long press open the menu that onCreateContextMenu inflates
		// from getMenuResId.
		registerForContextMenu(listView);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloaded on every start, so marks changed on the chapter screen show up.
		listView.setAdapter(new MarkAdapter(requireContext(), (ArrayList<VerseReference>) getItems()));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		requireActivity().getMenuInflater().inflate(getMenuResId(), menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Without menu info or a list, the item goes to the base handling.
		if (info == null || listView == null) {
			return super.onContextItemSelected(item);
		}
		VerseReference mark = (VerseReference) listView.getAdapter().getItem(info.position);
		if (item.getItemId() == R.id.mnm_open) {
			openVerse(mark);
			return true;
		}
		if (item.getItemId() == R.id.mnm_delete) {
			// A favourite is listed with number -1, a note with its colour.
			boolean favorite = mark.number < 0;
			AppSettings.bookmarks.remove(mark.bookNumber, mark.chapter, mark.verse, favorite ? "f" : "b");
			// A chapter already loaded keeps its marks in memory, so they are cleared there too.
			Verse verse = Bible.getInstance().getVerse(mark.bookNumber, mark.chapter, mark.verse);
			if (verse != null) {
				if (favorite) {
					verse.bookmarked = false;
				} else {
					verse.note = null;
				}
			}
			// A fresh adapter over getItems shows the list without the removed mark.
			listView.setAdapter(new MarkAdapter(requireContext(), (ArrayList<VerseReference>) getItems()));
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Opens the chapter at the marked verse: as a screen of MainActivity2, else as ChapterActivity.
	 */
	public void openVerse(VerseReference mark) {
		Bundle args = new Bundle();
		args.putInt("bookNo", mark.bookNumber);
		args.putInt("chNo", mark.chapter);
		args.putInt("verseNo", mark.verse);
		// Inside MainActivity2 the chapter screen is shown in place, sliding in from the right.
		// Any other host starts ChapterActivity with the same bundle as its extras.
		if (getActivity() instanceof MainActivity2) {
			MainActivity2 activity = (MainActivity2) getActivity();
			activity.showScreenAnimated(activity.ensureChapterScreen(null), args,
					FragmentWrapper.TransitionDirection.FromRight);
		} else {
			Intent intent = new Intent(requireContext(), ChapterActivity.class);
			intent.putExtras(args);
			startActivity(intent);
		}
	}

	/**
	 * Rows of two lines: the verse address, then the note (tinted with its colour) or the verse text.
	 */
	public static final class MarkAdapter extends ArrayAdapter<VerseReference> {

		public MarkAdapter(Context context, ArrayList<VerseReference> marks) {
			// simple_list_item_2 supplies the two lines. text1 is the field ArrayAdapter fills
			// with the item's toString, which getView then replaces with the label.
			super(context, android.R.layout.simple_list_item_2, android.R.id.text1, marks);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			VerseReference mark = getItem(position);
			TextView label = (TextView) row.findViewById(android.R.id.text1);
			TextView text = (TextView) row.findViewById(android.R.id.text2);
			int textColor = getContext().getResources().getColor(
					AppSettings.contrast == 0 ? R.color.black : R.color.white);
			label.setText(mark.formatLabel());
			label.setTextColor(textColor);
			// A mark with note text shows that text. Otherwise, as for a favourite, the row shows
			// the verse text with its italic markup.
			boolean hasNote = mark.text != null && mark.text.length() > 0;
			text.setText(hasNote ? mark.text : Verse.applyItalicMarkup(mark.verseText));
			// Notes carry a colour index of 0 or more and take that colour. Favourites, numbered
			// -1, use the contrast text colour.
			text.setTextColor(mark.number >= 0 ? AppSettings.colorByIndex(mark.number) : textColor);
			return row;
		}
	}
}
