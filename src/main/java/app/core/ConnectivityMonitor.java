/*
 * Registers, at construction, a receiver for connectivity-change broadcasts on the application
 * context. On each broadcast it re-reads the active network, stores the result in connected and
 * passes it to every listener in listeners.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ads.MainApplication;
import util.AppInfo;

import java.util.ArrayList;

/**
 * Starts a BroadcastReceiver which notifies listeners when
 * the network state changes.
 */
public final class ConnectivityMonitor {
	/**
	 * Starts false and changes only when a broadcast arrives.
	 */
	public boolean connected;

	public interface ConnectivityListener {
		void updateConnectivityStatus(boolean connected);
	}

	public final ArrayList<ConnectivityListener> listeners;

	public ConnectivityMonitor() {
		listeners = new ArrayList<ConnectivityListener>();
		MainApplication.getAppContext().registerReceiver(
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int logLevel = AppInfo.logLevel;
					ConnectivityManager connectivityManager = (ConnectivityManager)MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					connected = (networkInfo != null && networkInfo.isConnected());
					boolean connectedNow = connected;
					// Listeners are notified while holding the lock on the list, so code that adds
					// or removes listeners should lock the same list.
					synchronized (listeners) {
						for(ConnectivityListener listener : listeners)
							listener.updateConnectivityStatus(connectedNow);
					};
				};
			},
			new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
