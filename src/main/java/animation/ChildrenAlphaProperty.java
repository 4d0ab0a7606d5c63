/*
 * Exposes the opacity of a ViewGroup's children as one animatable float. set records the value in
 * a view tag and applies it to each current child, and get reads that tag back.
 */
package animation;

import android.util.Property;
import android.view.ViewGroup;

import com.zenlelor.android.BibleSR_ij.R;

public final class ChildrenAlphaProperty extends Property
{
    public static final ChildrenAlphaProperty instance = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(final Object target) {
        ViewGroup viewGroup = (ViewGroup)target;
        final Float alpha = (Float)viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
        if (alpha != null) {
            return alpha;
        }
        // A group never set through this property reports full opacity 1.0, whatever its
        // children's own alpha is.
        return 1.0f;
    }

    @Override
    public final void set(final Object target, final Object value) {
        final ViewGroup viewGroup = (ViewGroup)target;
        float alpha = (Float)value;
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(alpha));
        // Only children present now are changed: 0.5 on a three-child group sets each child to
        // 0.5, but a child added later keeps its own alpha.
        for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
            viewGroup.getChildAt(i).setAlpha(alpha);
        }
    }
}
