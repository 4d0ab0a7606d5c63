/*
 * Registers an event listener with a measurement service at most once, wrapping it in an object
 * the service can call. The listener and its wrapper are recorded as a Pair in service.c while
 * holding that list's lock, and an equal listener already in the list ends the call. Registration
 * is then tried directly through service.g; if g is null or throws one of the listed exceptions,
 * the wrapper is passed to service.b instead.
 */
package app.events;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.measurement.a2_2;
import com.google.android.gms.internal.measurement.e2_2;
import com.google.android.gms.internal.measurement.o2_2;

import app.measurement.EventCallback;

public final class EventListenerRegistry {
    public final o2_2 service;

    public EventListenerRegistry(o2_2 service) {
        this.service = service;
    }

    public final void registerListener(EventListener eventListener) {
        e2_2 listenerWrapper;
        o2_2 service = this.service;
        synchronized (service.c) {
            for (int i = 0; i < service.c.size(); i++) {
                if (eventListener.equals(((Pair) service.c.get(i)).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }
            listenerWrapper = new e2_2(eventListener);
            service.c.add(new Pair(eventListener, listenerWrapper));
        }
        // The pair stays recorded even when this direct attempt fails, so a repeat call returns
        // early rather than registering again.
        if (service.g != null) {
            try {
                service.g.registerOnMeasurementEventListener(listenerWrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        service.b(new a2_2(service, listenerWrapper));
    }

    public interface EventListener extends EventCallback {
    }
}
