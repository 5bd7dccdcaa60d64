/*
 * Each query reads the active network once through getNetworkInfo and combines its connected flag
 * with its type and, for speed, its subtype. When no network is active, every query answers false.
 * isConnectionFast works on plain type and subtype numbers, so it can be judged without a
 * NetworkInfo. Nothing in this class writes lastConnectionState; it only holds the field for the
 * classes named above.
 */
package com.alderix.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Answers from the device's active network. lastConnectionState is the last state sent to Unity,
 * shared by UnityPlugin and NetworkStateReceiver.
 */
@SuppressWarnings("deprecation")
public class Connectivity {
  public static boolean lastConnectionState = false;

  static NetworkInfo getNetworkInfo(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo gives null when no network is active, so every query below checks for
    // null before using the result.
    return cm.getActiveNetworkInfo();
  }

  public static boolean isConnected(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected();
  }

  public static boolean isConnectedWifi(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  public static boolean isConnectedMobile(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
  }

  public static boolean isConnectedFast(Context context) {
    NetworkInfo info = getNetworkInfo(context);
    // For example, a connected mobile network of subtype LTE is fast and one of subtype EDGE is
    // not, as the connectivity tests check.
    return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
  }

  /**
   * Wi-Fi is fast; a mobile network is fast from 3G on, while 2G kinds and unknown ones are not.
   */
  static boolean isConnectionFast(int type, int subType) {
    if (type == ConnectivityManager.TYPE_WIFI) {
      return true;
    }
    // Types other than Wi-Fi and mobile, such as Ethernet, count as slow whatever their subtype.
    if (type != ConnectivityManager.TYPE_MOBILE) {
      return false;
    }
    switch (subType) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        return false;
      // Any subtype not listed above counts as fast, including subtypes newer than this list.
      default:
        return true;
    }
  }
}
