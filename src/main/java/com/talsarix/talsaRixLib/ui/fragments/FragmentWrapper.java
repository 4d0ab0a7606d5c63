/*
 * Base class for fragments that IksFragmentLifecycle tracks by type. Each subclass supplies a type
 * key, a title and a view whose bottom margin can be changed. The base records whether the
 * fragment is between onResume and onPause, so callers can check whether a dialog may be shown.
 */
package com.talsarix.talsaRixLib.ui.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

@Keep
public abstract class FragmentWrapper extends Fragment {
    public FragmentWrapper(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Keep
    public enum TransitionDirection {
        FromLeft, FromRight,
    }

    @Keep
    public interface FragmentType {};

    @Keep
    public interface FragmentCallback {};

    @Keep
    public abstract FragmentType type();

    @Keep
    public abstract String getTitle();

    @Keep
    public abstract ViewGroup marginViewGroup();

    @Keep
    public void setCallback(FragmentCallback callback) {
    }

    protected View rootView = null;

    /**
     * Returns null until a subclass assigns rootView. After that it searches only that view's
     * subtree.
     */
    public final <T extends View> T findViewById(int id) {
        if (rootView == null)
            return null;

        return rootView.findViewById(id);
    }


    /**
     * By default the key is not consumed and false is returned. Subclasses override this to handle
     * keys.
     */
    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    private boolean isDialogAllowed = false;

    @Keep
    public boolean isDialogAllowed() {
        return isDialogAllowed;
    }


    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        // The flag is set after super.onResume and cleared before super.onPause, so it is true
        // only while the fragment is resumed.
        isDialogAllowed = true;
    }

    @Override
    @CallSuper
    public void onPause() {
        isDialogAllowed = false;
        super.onPause();
    }

    /**
     * Does nothing when marginViewGroup returns null. Otherwise it keeps the left, top and right
     * margins and stores bottomDp as given. The cast throws ClassCastException if the view's
     * layout params are not MarginLayoutParams. requestLayout makes the new margin take effect.
     */
    @Keep
    public void updateBottomMargin(int bottomDp) {
        ViewGroup target = marginViewGroup();
        if (target == null)
            return;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomDp);
        target.requestLayout();
    }
}
