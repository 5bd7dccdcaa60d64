/*
 * set installs a new active NetworkInfo on Robolectric's shadow ConnectivityManager. broadcast
 * sends CONNECTIVITY_ACTION and runs the main looper, so registered receivers get it at once.
 * await polls for effects that arrive later on other threads. Tests call them in that order: set
 * the network, broadcast, then await the result.
 */
package com.alderix.connectivity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Plays the device's part for the network tests: its active network and its broadcasts. */
public class DeviceNetwork {
    public static void set(Context context, boolean connected, int type, int subType) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The detailed state takes the same name as the state, CONNECTED or DISCONNECTED; true
        // marks the network as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
                type, subType, true, state);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @SuppressWarnings("deprecation")
    public static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the receivers' onReceive now; anything they schedule for
        // later still needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the receivers' 3 s delay to pass and the condition to hold; false after 6 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms; a false result lets a test assert that nothing more arrived within
        // the 6 s.
        for (long end = System.currentTimeMillis() + 6_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }
}
