package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.zenlelor.android.BibleSR_ij.R;

/**
 * Animates a single alpha over all direct children of a ViewGroup, remembering the last value in a
 * view tag.
 */
public final class ChildrenAlphaProperty extends Property
{
    public static final ChildrenAlphaProperty instance = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(final Object o) {
        ViewGroup viewGroup = (ViewGroup)o;
        // Children may have differing alphas, so the tag, not a child, is the source of truth.
        final Float n = (Float)viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        if (n != null) {
            return n;
        }
        // A group never animated through this property reads as fully opaque.
        return 1.0f;
    }

    @Override
    public final void set(final Object o, final Object o2) {
        final ViewGroup viewGroup = (ViewGroup)o;
        float floatValue = (Float)o2;
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        // Only direct children are changed; nested descendants inherit visually through their
        // parent.
        for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }
}
