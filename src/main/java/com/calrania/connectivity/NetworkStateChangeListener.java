/*
 * A single callback that receives the new connected state each time the bridge delivers a change.
 */
package com.calrania.connectivity;

/**
 * Implemented on Unity's side (an AndroidJavaProxy) and handed to ConnectivityUnityBridge.
 */
public interface NetworkStateChangeListener {
    void onNetworkStateChange(boolean isConnected);
}
