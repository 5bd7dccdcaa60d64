/*
 * Debounces connectivity broadcasts and forwards real changes in connection state to a Unity scene
 * object. A broadcast starts a background thread unless one is already waiting, and broadcasts
 * that arrive during the wait are only logged. After three seconds the thread re-reads
 * connectivity through Connectivity.isConnected and compares it with the shared
 * Connectivity.lastConnectionState. Only a different value is stored and sent to Unity as "1" or
 * "0". Log output goes to the Android log only while debugMode is set.
 */
package com.alderix.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkStateReceiver extends BroadcastReceiver {

  //region Variables
  public static boolean debugMode = false;

  /**
   * Written by the worker thread and read by onReceive on another thread, so it is volatile to
   * keep the latest value visible.
   */
  static volatile boolean threadIsRunning = false;
	static String logTag = "NSR";
  //endregion

  
  //region Private Interface Methods 
  private void logIntent(Intent intent, String tag) {
    logMessage("action: " + intent.getAction());
    logMessage("component: " + intent.getComponent());
    Bundle logExtras = intent.getExtras();

    if (logExtras != null) {
      for (String key: logExtras.keySet()) {
        logMessage("key [" + key + "]: " + logExtras.get(key));
      }
    }  else  {
      logMessage("no extras");
    } 
  }

  public static void logMessage(String string) {
    if (debugMode) {
      Log.i(logTag, string);
    }
  }

  public static void sendMessageToUnity(boolean state) {
    // The Unity scene needs a GameObject named "NetworkStateReceiver" with a NetworkStateChange
    // method. The payload is "1" when connected and "0" when not.
    UnityPlayer.UnitySendMessage("NetworkStateReceiver", "NetworkStateChange", state ? "1" : "0");
    logMessage("Send state to Unity finished");
  }
  //endregion
  
  
  //region Override methods
  @Override
  public void onReceive(final Context context, final Intent intent) {
    logMessage("Network connectivity change, lastConnectionState: " + Connectivity.lastConnectionState);
    if (debugMode) logIntent(intent, logTag);
    
    if (!threadIsRunning) { 
      // The flag is set before the thread starts, so further broadcasts during the three-second
      // wait take the else branch and start no second check.
      threadIsRunning = true; 
      //create and start new thread
      new Thread(new Runnable() {
        public void run() {
          try {
            long seconds = 3;
             
            logMessage("Starting thread, waiting " + seconds + "s");
            
            Thread.sleep(seconds * 1000);

            logMessage("Thread waiting finished");
            
            // The flag is cleared before the state is read, so a broadcast that arrives during the
            // check schedules a fresh one.
            threadIsRunning = false;
      
            boolean newNetworkState =  Connectivity.isConnected(context);
            
            logMessage("Checking current connection state: " + newNetworkState);
      
            // This drops flicker. For example, if the stored state is true and a brief drop fires
            // a broadcast but the link is back after three seconds, true equals true and nothing
            // is sent.
            if (newNetworkState == Connectivity.lastConnectionState) {
              logMessage("Current state is the same as last one. Ignoring state change");
            } else {
              Connectivity.lastConnectionState = newNetworkState;
      
              logMessage("Current state has changed to: " + Connectivity.lastConnectionState);
              
              sendMessageToUnity(newNetworkState);
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }).start();
    } else {
      logMessage("Thread curently is running");
    }
  }
  //endregion
}
