/*
 * Exposes a Drawable's integer alpha as an animatable property, passing get and set straight to
 * the drawable's getAlpha and setAlpha.
 */
package animation;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public final class DrawableAlphaProperty extends Property
{
    public static final DrawableAlphaProperty instance = new DrawableAlphaProperty();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
        new WeakHashMap();
    }

    @Override
    public final Object get(final Object drawable) {
        return ((Drawable)drawable).getAlpha();
    }

    /**
     * The value is unboxed from Integer, so a null value throws NullPointerException.
     */
    @Override
    public final void set(final Object drawable, final Object alpha) {
        ((Drawable)drawable).setAlpha((Integer)alpha);
    }
}
