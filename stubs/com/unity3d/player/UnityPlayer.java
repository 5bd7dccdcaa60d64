// Stand-in for Unity's player class, which only Unity's Android build provides. It is not
// Unity: it holds the current activity and logs what the plug-ins send to the game's scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
