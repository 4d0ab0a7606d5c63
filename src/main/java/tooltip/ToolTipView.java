/*
 * Builds a horizontal row of a text and a close mark in code, then on its first layout places
 * itself under anchorView in parent coordinates, clamped to the parent's bounds. config and
 * anchorView need to be set before that first layout, since alpha and position are applied only
 * then; applyPosition can be called again to re-place it.
 */
package tooltip;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small tooltip: a text and a close mark, placed under its anchor view inside the parent
 * layout. A tap on the close mark removes it.
 */
public class ToolTipView extends LinearLayout {
    public ToolTipConfig config;
    public View anchorView;
    public final TextView textView;
    public final View closeView;
    public boolean laidOut = false;

    public ToolTipView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels for this screen, e.g. 16 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setPadding(padding, 0, 0, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        closeView = close;
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // laidOut limits positioning to the first layout, when widths and heights are known; later
        // layouts keep the position set by setX and setY.
        if (!laidOut) {
            laidOut = true;
            applyPosition();
        }
    }

    /**
     * Centres the tooltip under the anchor, kept inside the parent.
     */
    public void applyPosition() {
        if (config != null) {
            setAlpha(config.alpha);
        }
        View parent = (View) getParent();
        if (anchorView == null || parent == null) {
            return;
        }
        int[] anchorPos = new int[2];
        anchorView.getLocationOnScreen(anchorPos);
        int[] parentPos = new int[2];
        parent.getLocationOnScreen(parentPos);

        // Screen positions become parent coordinates, then the tooltip is centred: anchor at x 100
        // with width 200 and tooltip width 120 gives x 100 + 40 = 140; y is the anchor's bottom
        // edge.
        float x = anchorPos[0] - parentPos[0] + (anchorView.getWidth() - getWidth()) / 2f;
        float y = anchorPos[1] - parentPos[1] + anchorView.getHeight();
        // Clamped so the tooltip stays inside the parent; if it is wider than the parent, the max
        // makes x 0.
        x = Math.max(0f, Math.min(x, parent.getWidth() - getWidth()));
        y = Math.max(0f, Math.min(y, parent.getHeight() - getHeight()));
        setX(x);
        setY(y);
    }

    /**
     * Removes the tooltip from its parent.
     */
    public void destroy() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
