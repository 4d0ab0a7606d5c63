/*
 * Dialog for editing a verse note: it shows the title and current text, lets the user pick one of
 * the ColorView swatches found in the layout, and on Save or Delete reports to the listener before
 * dismissing. Any button tap dismisses the dialog, even with no listener set.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlelor.android.BibleLib.view.ColorView;
import com.zenlelor.android.BibleSR_ij.R;

import java.util.ArrayList;

/**
 * Note of a verse with one of ten colours. Save reports the text and colour, Delete (only for an
 * existing note) reports colour -1, Cancel reports nothing.
 */
public final class BookmarkDialog extends Dialog implements View.OnClickListener {

	public interface Listener {
		void onBookmarkNoteSaved(String text, int noteColor);
	}

	public Listener listener;

	/** Colour of the existing note, -1 for a new one. */
	public final int color;
	public final String title;
	public final String text;

	private int selectedColor;
	private EditText noteText;
	private final ArrayList<ColorView> swatches = new ArrayList<ColorView>();

	public BookmarkDialog(int color, Context context, String title, String text) {
		super(context);
		this.color = color;
		this.title = title;
		this.text = text;
		// requestWindowFeature has to run before content is set, which onCreate does later, so it
		// is called in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_bookmark);

		((TextView) findViewById(R.id.txtTitle)).setText(title);
		noteText = (EditText) findViewById(R.id.txtNote);
		noteText.setText(text);

		ViewGroup colors = (ViewGroup) findViewById(R.id.colors);
		// Only ColorView children become swatches; other children of the colors group get no
		// listener.
		for (int i = 0; i < colors.getChildCount(); i++) {
			if (colors.getChildAt(i) instanceof ColorView) {
				ColorView swatch = (ColorView) colors.getChildAt(i);
				swatch.setOnClickListener(this);
				swatches.add(swatch);
			}
		}
		// A new note (color -1) starts on colour 0; an existing note with color 4 keeps 4
		// selected.
		selectColor(color < 0 ? 0 : color);

		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		View delete = findViewById(R.id.btnDelete);
		delete.setOnClickListener(this);
		// Delete is hidden for a new note, since there is nothing to remove.
		delete.setVisibility(color < 0 ? View.GONE : View.VISIBLE);
	}

	private void selectColor(int colorIndex) {
		selectedColor = colorIndex;
		for (ColorView swatch : swatches) {
			swatch.setSelected(swatch.getColorIndex() == colorIndex);
		}
	}

	@Override
	public void onClick(View v) {
		// Swatches are checked before button ids, so a swatch tap only changes the selection and
		// leaves the dialog open.
		if (v instanceof ColorView) {
			selectColor(((ColorView) v).getColorIndex());
			return;
		}
		if (v.getId() == R.id.btnSave) {
			if (listener != null) {
				listener.onBookmarkNoteSaved(noteText.getText().toString(), selectedColor);
			}
		} else if (v.getId() == R.id.btnDelete) {
			if (listener != null) {
				listener.onBookmarkNoteSaved(noteText.getText().toString(), -1);
			}
		}
		dismiss();
	}
}
