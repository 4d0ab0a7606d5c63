package ads;

import java.util.HashMap;

import adunit.AdUnit;
import app.adapi.ReportingHost;

/**
 * Keeps the state of each interstitial unit, keyed by its id, and tells the host when a unit
 * becomes ready or stops being ready.
 */
public final class AdsProviderDelegate {
    public final AdsService service;
    public final ReportingHost adHost;
    /**
     * Changing connectivity reports nothing by itself; the change shows only once onStateChanged
     * runs for a unit.
     */
    public boolean connectivity;
    public boolean adShowing;
    private final HashMap<String, UnitState> states = new HashMap<>();

    public AdsProviderDelegate(AdsService service, ReportingHost adHost, boolean connectivity) {
        this.service = service;
        this.adHost = adHost;
        this.connectivity = connectivity;
    }

    /**
     * A state is created on first use, so this never returns null. Units with the same getId share
     * one state.
     */
    public UnitState getState(AdUnit unit) {
        String key = unit.getId();
        UnitState result = states.get(key);
        if (result == null) {
            result = new UnitState();
            states.put(key, result);
        }
        return result;
    }

    /**
     * Recomputes the unit's status (3 ready, 2 not) and reports a change to the host.
     */
    public void onStateChanged(AdUnit unit) {
        UnitState unitState = getState(unit);
        // Ready only when online, loaded (state 3) and enabled; any other combination counts as
        // not ready.
        int status = (connectivity && unitState.state == 3 && unitState.enabled) ? 3 : 2;
        // Only changes are reported. Status starts at 1, so the first call always reports, ready
        // or not.
        if (status == unitState.status) {
            return;
        }
        unitState.status = status;
        if (status == 3) {
            adHost.onAdReady(unit.getType(), unit.getPlacement());
        } else {
            adHost.onAdNotAvailable(unit.getType(), unit.getPlacement());
        }
    }

    public static final class UnitState {
        /** 1 initialised, 2 failed or closed, 3 loaded */
        public int state = 1;
        /** 1 not yet reported, 2 not ready, 3 ready */
        public int status = 1;
        public boolean enabled = false;
    }
}
