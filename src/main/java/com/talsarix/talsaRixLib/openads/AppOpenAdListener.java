package com.talsarix.talsaRixLib.openads;

/**
 * Callbacks from App Open Ad loaded using AppOpenAdManager.
 */
public interface AppOpenAdListener {

    /**
     * These states reach only the activity that AppOpenAdManager currently tracks.
     */
    enum AdState {
        Loaded,
        FailedToLoad,
        IsShowing,
        NotReady,
        Dismissed,
        FailedToShow,
        ShowedFullScreenContent
    }

    public void onAdStateChanged(AdState state);
}
