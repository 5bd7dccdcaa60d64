/*
 * Checks the com.calrania bridge, which reads the active network and reports changes to a
 * NetworkStateChangeListener, here a method reference that records each value. The first
 * assertions rely on Robolectric's default active network, a connected mobile one. A change
 * reaches the listener only after the delay that await waits out, and a repeated broadcast with no
 * change delivers nothing.
 */
package com.calrania.connectivity;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.alderix.connectivity.DeviceNetwork;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityUnityBridgeTest {
    private UnityPlayerActivity activity;
    // What Unity's proxy is told, from the broadcaster's worker thread.
    private final List<Boolean> received = new CopyOnWriteArrayList<>();
    private ConnectivityUnityBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The bridge listens as soon as it is built; no register call comes before the broadcasts
        // below.
        bridge = new ConnectivityUnityBridge(received::add);
        bridge.setDebugMode(true);
    }

    @Test
    public void changeReachesTheListenerAfterTheDelay() throws InterruptedException {
        assertTrue(bridge.isConnected());
        assertTrue(bridge.isConnectedMobile());
        assertFalse(bridge.isConnectedWifi());

        DeviceNetwork.set(activity, false, TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        DeviceNetwork.broadcast(activity);
        assertTrue(DeviceNetwork.await(() -> received.size() == 1));
        assertEquals(List.of(false), received);

        // The state is unchanged, so a second broadcast delivers nothing within the 6 s.
        DeviceNetwork.broadcast(activity);
        assertFalse(DeviceNetwork.await(() -> received.size() > 1));
    }

    @Test
    public void pauseStopsDeliveryAndResumeSendsTheMissedChange() throws InterruptedException {
        // While the bridge is paused it delivers nothing, even after the full wait.
        bridge.onApplicationPause(true);
        DeviceNetwork.set(activity, false, TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        DeviceNetwork.broadcast(activity);
        assertFalse(DeviceNetwork.await(() -> !received.isEmpty()));

        // Resuming delivers the change missed while paused at once, with no delay, so the list is
        // checked directly without await.
        bridge.onApplicationPause(false);
        assertEquals(List.of(false), received);

        DeviceNetwork.set(activity, true, TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        DeviceNetwork.broadcast(activity);
        // After resuming, changes go through the delayed path again.
        assertTrue(DeviceNetwork.await(() -> received.size() == 2));
        assertEquals(List.of(false, true), received);
    }
}
