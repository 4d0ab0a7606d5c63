/*
 * Draws a colour swatch: the view fills itself with a colour chosen by index 0–9 from AppSettings
 * and outlines its bounds. When selected, it draws a thicker border and a dot at the centre
 * instead. Both paints are static and shared by every instance, and their colours are set once by
 * the first view constructed.
 */
package com.zenlelor.android.BibleLib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenlelor.android.BibleSR_ij.R;

import common.AppSettings;

/**
 * ColorView
 *
 * @see android.view.View#onDraw
 */
public class ColorView extends View {
    public int colorIndex = 0;
    public int color = 0;
    public boolean selected = false;

    /**
     * Stroke widths are in pixels: 4 for the normal outline and 16 for the selected one.
     */
    public final static Paint normalPaint = new Paint();
    public final static Paint selectedPaint;
    public static Boolean initialized = false;

    static {
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(4);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(16);
    }

    public ColorView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        // The guard means later views reuse the colours resolved from the first view's resources.
        synchronized (initialized) {
            if (!initialized) {
                Resources res = getContext().getResources();
                normalPaint.setColor(res.getColor(R.color.black));
                selectedPaint.setColor(0x99ffffff);
                initialized = true;
            }
        }
        try {
            // Reads the first ColorView attribute as the index, defaulting to 0. If a
            // RuntimeException occurs before setColorIndex runs, it is swallowed and color stays
            // 0, which is fully transparent.
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.ColorView);
            setColorIndex(typedArray.getInt(0, 0));
            typedArray.recycle();
        } catch (RuntimeException e) {
        }
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * getSelected reads this field. super.setSelected is not called, so View.isSelected() does not
     * change.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        // Out-of-range values fall back to 0. For example, 12 and -1 both give colorIndex 0 and
        // the colour AppSettings.colorByIndex(0).
        if (colorIndex < 0 || colorIndex > 9)
            colorIndex = 0;
        this.colorIndex = colorIndex;
        this.color = AppSettings.colorByIndex(colorIndex);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        // Painted in order: fill, then border, then dot on top. The dot has radius 8 and stroke
        // 16, so it covers from the centre out to 16 px and looks like a solid disc.
        canvas.drawColor(color);
        Rect rc = canvas.getClipBounds();
        canvas.drawRect(rc, selected ? selectedPaint : normalPaint);
        if (selected) {
            RectF rcf = new RectF(canvas.getClipBounds());
            canvas.drawCircle(rcf.centerX(), rcf.centerY(), 8, selectedPaint);
        }
    }
}
