package app.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.color.ColorUtils;

public final class ShadowPaints {
    public static final float[] cornerStops = {0.0f, 0.5f, 1.0f};
    public static final float[] edgeStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint cornerPaint;
    public int endColor;
    public final Paint edgePaint;
    public int middleColor;
    public final Paint shadowPaint;
    public int startColor;
    public static final int[] cornerColors = new int[3];
    public static final int[] edgeColors = new int[4];
    public final Path path = new Path();

    /**
     * Color.BLACK is opaque black (0xFF000000). The alphas 68, 20 and 0 give a middle, end and start
     * shade that fade to transparent.
     */
    public ShadowPaints() {
        int black = Color.BLACK;
        this.middleColor = ColorUtils.withAlpha(black, 68);
        this.endColor = ColorUtils.withAlpha(black, 20);
        this.startColor = ColorUtils.withAlpha(black, 0);
        // edgePaint is copied from this paint, so it takes the FILL style too.
        Paint fillPaint = new Paint(Paint.DITHER_FLAG);
        this.cornerPaint = fillPaint;
        fillPaint.setStyle(Paint.Style.FILL);
        Paint colorPaint = new Paint();
        this.shadowPaint = colorPaint;
        colorPaint.setColor(this.middleColor);
        this.edgePaint = new Paint(fillPaint);
    }
}
