/*
 * Listens to a FragmentManager's lifecycle and tracks FragmentWrapper fragments by their
 * FragmentType. At construction the subclass supplies a table of WrapperHolder entries, which
 * fills the known map. When the manager creates a wrapper whose type is in the table,
 * registerWrapper stores that instance in the empty slot. Each start of any wrapper makes it
 * current and fires onFragmentWrapperStarted. switchFragment looks up a type, creates the instance
 * by reflection if none is stored, and flushes pending transactions. Most other hooks only call
 * the base or log.
 */
package com.talsarix.talsaRixLib.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Keep // to prevent minification proguard
public abstract class IksFragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {
    private final static String TAG = IksFragmentLifecycle.class.getSimpleName();

    @Keep
    public abstract int containerViewId();

    @Keep
    public abstract WrapperHolder[] getWrappers();

    private final FragmentManager fragmentManager;
    /**
     * Holds the wrapper that started most recently. It is null until the first onFragmentStarted
     * for a FragmentWrapper, and stopping a fragment does not clear it.
     */
    private FragmentWrapper currentWrapper = null;

    @Keep
    public FragmentWrapper current() {
        return currentWrapper;
    }

    /**
     * Holds one slot per type. The wrapper field starts null and is filled either by
     * registerWrapper or by initFragment. Both check for null first, so the first instance stored
     * is the one kept.
     */
    @Keep
    public static final class WrapperHolder {
        private WrapperHolder(FragmentWrapper.FragmentType type, String qualifiedClassName) {
            this.type = type;
            className = qualifiedClassName;
        }

        public final FragmentWrapper.FragmentType type;
        private final String className;
        public FragmentWrapper wrapper = null;
    }

    /**
     * Maps each type to its holder. If getWrappers lists two holders with the same type, the later
     * one replaces the earlier. Lookups rely on FragmentType's equals and hashCode.
     */
    private Map<FragmentWrapper.FragmentType, WrapperHolder> known = new HashMap<>();

    @Keep
    public IksFragmentLifecycle(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // getWrappers runs during superclass construction, before a subclass's own field
        // initializers have run, so it must not depend on them. A null array throws
        // NullPointerException in the loop.
        WrapperHolder[] holders = getWrappers();
        for (WrapperHolder holder : holders) {
            known.put(holder.type, holder);
        }
    }

    @Keep
    public void onFragmentWrapperStarted(FragmentWrapper fw) {
    }

    @Keep
    public void onFragmentWrapperSwitch(FragmentWrapper fw) {
    }

    @Override
    @CallSuper
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        // getTag() is null for fragments added without a tag, so the log then shows "null".
        LogUtil.logVerbose(TAG, "[LC] onFragmentPreCreated: " + f.getTag());
    }

    /**
     * Loads the class by name and calls its no-argument constructor, so the subclass needs one as
     * well as the int constructor. A missing class, a failing constructor or a failed cast is
     * logged and returns false, leaving holder.wrapper unchanged.
     */
    private boolean initFragment(WrapperHolder holder) {
        try {
            holder.wrapper = (FragmentWrapper) Class.forName(holder.className).newInstance();
            holder.wrapper.setCallback(null);
            return true;
        } catch (Exception e) {
            LogUtil.logError(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    @CallSuper
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);

        registerWrapper(fm, f, savedInstanceState);
    }

    /**
     * Synchronized on this object, like switchFragment, so registration and switching do not
     * interleave. Later instances of a type that already has a stored wrapper are ignored.
     */
    private synchronized void registerWrapper(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        if (!(f instanceof FragmentWrapper))
            return; // not our fragment

        FragmentWrapper wrapper = (FragmentWrapper) f;

        // here we know that fragment is ready
        // and it must be defined in 'known' map
        WrapperHolder holder = known.get(wrapper.type());
        if (holder == null)
            return; // not our wrapper

        if (holder.wrapper != null) {
            // already initialized
            return;
        }

        holder.wrapper = wrapper;
        holder.wrapper.setCallback(null);
    }

    @Override
    @CallSuper
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    @CallSuper
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    @CallSuper
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);

        if (!(f instanceof FragmentWrapper))
            return; // not our fragment

        // Set on every start, including wrappers whose type is not in known.
        currentWrapper = (FragmentWrapper) f;
        onFragmentWrapperStarted(currentWrapper);
    }

    @Override
    @CallSuper
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
    }

    @Override
    @CallSuper
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
    }

    @Override
    @CallSuper
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        // Stop and save-state events are only logged; no tracking state changes.
        LogUtil.log(TAG, "[LC] onFragmentStopped: " + f.getTag());
    }

    @Override
    @CallSuper
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        LogUtil.log(TAG, "[LC] onFragmentSaveInstanceState: " + f.getTag());
    }

    @Override
    @CallSuper
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
    }

    @Override
    @CallSuper
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }

    @Override
    @CallSuper
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
    }

    @Override
    @CallSuper
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
    }

    @Override
    @CallSuper
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
    }

    /**
     * Returns null both for unknown types and for known types whose instance is not yet created or
     * registered.
     */
    @Keep
    public FragmentWrapper getFragmentWrapper(FragmentWrapper.FragmentType type) {
        WrapperHolder holder = known.get(type);
        if (holder == null)
            return null;

        return holder.wrapper;
    }

    @Keep
    public synchronized void switchFragment(FragmentWrapper.FragmentType type) {
        // Passes null extras and no transition direction.
        switchFragment(type, null, null);
    }

    @Keep
    public synchronized void switchFragment(FragmentWrapper.FragmentType type, FragmentWrapper.TransitionDirection anim) {
        switchFragment(type, null, anim);
    }

    @Keep
    public synchronized void switchFragment(FragmentWrapper.FragmentType type, Bundle extras, FragmentWrapper.TransitionDirection anim) {
        // An unknown type returns silently.
        WrapperHolder holder = known.get(type);
        if (holder == null)
            return;

        // The instance is created here only when neither registerWrapper nor an earlier switch has
        // stored one. If creation fails, the switch stops.
        if (holder.wrapper == null) {
            if (!initFragment(holder))
                return;
        }

        // Flushes queued transactions so the manager's state is current before switching.
        // FragmentManager requires this call on the main thread.
        fragmentManager.executePendingTransactions();

        ArrayList<Fragment> fragments = new ArrayList<>();

        // both paths always end in a NullPointerException
        if (currentWrapper == null) {
            containerViewId();
            holder.wrapper.type();
            throw null;
        }

        // Arguments are replaced only when extras are given. Fragment.setArguments throws
        // IllegalStateException once the fragment's state has been saved.
        if (extras != null)
            holder.wrapper.setArguments(extras);
        holder.wrapper.type();
        throw null;
    }
}
