/*
 * Connects Unity to Android connectivity checks and change notifications. Building the bridge
 * creates the broadcaster and registers it on the current Unity activity, so callbacks can start
 * at once. The queries delegate to Connectivity with the activity captured at construction.
 */
package com.calrania.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alderix.connectivity.Connectivity;
import com.unity3d.player.UnityPlayer;

public class ConnectivityUnityBridge {
    // Properties
    private final Context context = UnityPlayer.currentActivity;
    private final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private final NetworkStateBroadcaster broadcaster;

    // Constructor
    public ConnectivityUnityBridge(NetworkStateChangeListener changeListener) {
        broadcaster = new NetworkStateBroadcaster(changeListener);
        registerBroadcaster();
    }

    @SuppressWarnings("unused")
    public void setDebugMode(boolean debugMode) {
        Logger.debugMode = debugMode;
    }

    @SuppressWarnings("unused")
    public boolean isConnected() {
        return Connectivity.isConnected(context);
    }

    @SuppressWarnings("unused")
    public boolean isConnectedWifi() {
        return Connectivity.isConnectedWifi(context);
    }

    @SuppressWarnings("unused")
    public boolean isConnectedMobile() {
        return Connectivity.isConnectedMobile(context);
    }

    // Lifecycle
    @SuppressWarnings("unused")
    public void onApplicationPause(boolean isPaused) {
        // Pause and resume calls must alternate, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (isPaused) {
            unregisterBroadcaster();
        } else {
            // Checks before re-registering, so a change that happened while paused is reported
            // right away instead of waiting for a new broadcast.
            broadcaster.tryNotifyListener(context);
            registerBroadcaster();
        }
    }

    // Helpers
    private void registerBroadcaster() {
        Logger.log("+ Register Broadcast");
        UnityPlayer.currentActivity.registerReceiver(broadcaster, filter);
    }

    private void unregisterBroadcaster() {
        Logger.log("+ Unregister Broadcast");
        UnityPlayer.currentActivity.unregisterReceiver(broadcaster);
    }
}
