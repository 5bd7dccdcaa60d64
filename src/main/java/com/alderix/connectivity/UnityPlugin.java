/*
 * Static entry points for Unity that pass connectivity queries to Connectivity and manage
 * registration of one shared NetworkStateReceiver. init seeds the shared lastConnectionState and
 * the debug flag. register first reports any change since that stored state and then listens for
 * CONNECTIVITY_ACTION. deregister stops listening and records the state at that moment, so the
 * next register can report a change that happened while nothing was listening.
 */
package com.alderix.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlugin extends UnityPlayerActivity {
  //region Constant
  private static NetworkStateReceiver broadcast = new NetworkStateReceiver();
  private static IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	static String logTag = NetworkStateReceiver.logTag;
  /**
   * Captured once when the class initializes, so every query uses the activity that was current at
   * that moment.
   */
  static Context context = UnityPlayer.currentActivity;
  //endregion


	//region Public Interface Methods
  public static void deregister() {
    Connectivity.lastConnectionState = isConnected();
		UnityPlayer.currentActivity.unregisterReceiver(broadcast);
  }
  
  public static void init(boolean debugMode) {
    Connectivity.lastConnectionState = isConnected();
    NetworkStateReceiver.debugMode = debugMode;
  }
  
  public static boolean isConnected() {
    return Connectivity.isConnected(context);
  }

  public static boolean isConnectedFast() {
    return Connectivity.isConnectedFast(context);
  }

  public static boolean isConnectedMobile() {
    return Connectivity.isConnectedMobile(context);
  }

  public static boolean isConnectedWifi() {
    return Connectivity.isConnectedWifi(context);
  }

  @SuppressWarnings("deprecation")
  public static void register() {
    // Example: if the state was true at deregister and the device is offline now, the stored state
    // becomes false and "0" is sent before listening resumes.
    if (Connectivity.lastConnectionState != UnityPlugin.isConnected()) {
      Connectivity.lastConnectionState = UnityPlugin.isConnected();
      NetworkStateReceiver.logMessage("Current state has changed to: " + Connectivity.lastConnectionState);
      NetworkStateReceiver.sendMessageToUnity(isConnected());
    } else {
      NetworkStateReceiver.logMessage("Current state is the same as last one. Ignoring state change");
    }
    UnityPlayer.currentActivity.registerReceiver(broadcast, filter);
  }
  //endregion
}
