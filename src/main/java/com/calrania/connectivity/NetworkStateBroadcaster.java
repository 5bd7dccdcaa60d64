/*
 * Turns connectivity broadcasts into listener calls that fire only when the connected state
 * actually changes. A broadcast starts at most one delay thread. After three seconds it re-reads
 * the state and compares it with the last reported value, so a burst of broadcasts collapses into
 * one check.
 */
package com.calrania.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alderix.connectivity.Connectivity;
import com.unity3d.player.UnityPlayer;

public class NetworkStateBroadcaster extends BroadcastReceiver {
    // Init
    private volatile boolean threadIsRunning;
    private boolean lastConnectionState = Connectivity.isConnected(UnityPlayer.currentActivity);
    private final NetworkStateChangeListener changeListener;

    // Constructor
    public NetworkStateBroadcaster(NetworkStateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // Receiver
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("=== New Intent");
        tryInvokeUnityCallback(context);
    }

    // Helpers
    private void tryInvokeUnityCallback(Context context) {
        // Broadcasts that arrive while a delay is pending are dropped, because the pending check
        // covers them.
        if (threadIsRunning) {
            return;
        }
        threadIsRunning = true;
        Logger.log("== Create new thread");
        new Thread (() -> {
            try {
                Thread.sleep(3000);
                // The flag is cleared before the check, so a broadcast arriving during the check
                // starts a fresh delay.
                threadIsRunning = false;
                tryNotifyListener(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Synchronized because it runs on delay threads and on the bridge's resume path. For example,
     * if the last state was true and the new reading is true, nothing is sent.
     */
    public synchronized void tryNotifyListener(Context context) {
        boolean isConnected = Connectivity.isConnected(context);
        if (isConnected == lastConnectionState) {
            Logger.log("= Ignoring state change");
            return;
        }
        lastConnectionState = isConnected;
        Logger.log("= Change state to: " + isConnected);
        changeListener.onNetworkStateChange(isConnected);
    }
}
