/*
 * Does color arithmetic on packed ARGB ints: composites one color over another, converts CIE XYZ
 * values to an sRGB color, and replaces a color's alpha. Each method is static and works only on
 * its arguments.
 */
package app.color;

import android.graphics.Color;

public final class ColorUtils {
    static {
        new ThreadLocal<double[]>();
    }

    public ColorUtils() {
    }

    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        // The combined alpha is 255 minus the product of both transparencies, so an opaque
        // background always gives 255.
        int a = 255 - (255 - fgAlpha) * (255 - bgAlpha) / 255;
        int r = compositeComponent(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, a);
        int g = compositeComponent(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, a);
        int b = compositeComponent(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, a);
        return Color.argb(a, r, g, b);
    }

    public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
        // A combined alpha of zero returns 0 to avoid dividing by zero. Otherwise, for an opaque
        // white foreground over opaque black, (255*255*255 + 0) / (255*255) gives 255.
        return a == 0 ? 0 : (255 * fgC * fgA + bgC * bgA * (255 - fgA)) / (a * 255);
    }

    public static int xyzToRgb(double x, double y, double z) {
        // XYZ is expected on a 0 to 100 scale, so the result is divided by 100 to get linear RGB
        // between 0 and 1.
        double r = (3.2406D * x - 1.5372D * y - 0.4986D * z) / 100.0D;
        double g = (-0.9689D * x + 1.8758D * y + 0.0415D * z) / 100.0D;
        double b = (0.0557D * x - 0.204D * y + 1.057D * z) / 100.0D;
        // Values above 0.0031308 use the 1/2.4 power curve. Smaller values use the linear 12.92
        // slope.
        r = r > 0.0031308D ? 1.055D * Math.pow(r, 0.4166666666666667D) - 0.055D : 12.92D * r;
        g = g > 0.0031308D ? 1.055D * Math.pow(g, 0.4166666666666667D) - 0.055D : 12.92D * g;
        b = b > 0.0031308D ? 1.055D * Math.pow(b, 0.4166666666666667D) - 0.055D : 12.92D * b;
        int ir = (int) Math.round(r * 255.0D);
        // Out-of-gamut XYZ input can push a channel past 0 or 255, so it is clamped.
        ir = ir < 0 ? 0 : (ir > 255 ? 255 : ir);
        int ig = (int) Math.round(g * 255.0D);
        ig = ig < 0 ? 0 : (ig > 255 ? 255 : ig);
        int ib = (int) Math.round(b * 255.0D);
        ib = ib < 0 ? 0 : (ib > 255 ? 255 : ib);
        return Color.rgb(ir, ig, ib);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            // Keeps the low 24 RGB bits and puts alpha in the top 8 bits, so 0xFF112233 with alpha
            // 0x80 becomes 0x80112233.
            return color & 16777215 | alpha << 24;
        } else {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
    }
}
