/*
 * Drives the connectivity plug-in's static entry points against a shadowed active network. It
 * reads what the plug-in sent to Unity from the lines UnityPlayer.UnitySendMessage logs under the
 * Unity tag. Each test first builds UnityPlayerActivity, which makes itself
 * UnityPlayer.currentActivity. Tests that register also deregister at the end, so the next test
 * starts unregistered.
 */
package com.alderix.connectivity;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        // Copies the captured list before reading it, since delayed sends may add to it from
        // another thread at the same time.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("Unity"))) sent.add(item.msg);
        return sent;
    }

    private static String state(String value) {
        // The exact line UnityPlayer.UnitySendMessage logs: NetworkStateReceiver is the game
        // object, NetworkStateChange the method, and 0 or 1 the state.
        return "NetworkStateReceiver.NetworkStateChange(" + value + ")";
    }

    @Test
    public void changesReachUnityAfterTheDelay() throws InterruptedException {
        UnityPlugin.init(true);
        UnityPlugin.register();
        // init(true) switches on the receiver's debug mode.
        assertTrue(NetworkStateReceiver.debugMode);

        DeviceNetwork.set(activity, false, TYPE_WIFI, 0);
        DeviceNetwork.broadcast(activity);
        // Waits out the delay and checks that exactly one message arrived for the loss.
        assertTrue(DeviceNetwork.await(() -> sentToUnity().size() == 1));
        assertEquals(state("0"), sentToUnity().get(0));

        DeviceNetwork.set(activity, true, TYPE_WIFI, 0);
        DeviceNetwork.broadcast(activity);
        assertTrue(DeviceNetwork.await(() -> sentToUnity().size() == 2));
        assertEquals(state("1"), sentToUnity().get(1));

        // The state is still connected, the same as the last one sent, so nothing may be sent;
        // await runs its full 6 s and returns false.
        DeviceNetwork.broadcast(activity);
        assertFalse(DeviceNetwork.await(() -> sentToUnity().size() > 2));
        UnityPlugin.deregister();
    }

    @Test
    public void registerSendsAChangeMissedWhileDeregistered() {
        UnityPlugin.init(false);
        UnityPlugin.register();
        UnityPlugin.deregister();
        // No broadcast follows this change, so only register can report it.
        DeviceNetwork.set(activity, false, TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        UnityPlugin.register();
        // Only the second register sends anything: it reports the loss, 0, at once, with no delay
        // to wait out.
        assertEquals(List.of(state("0")), sentToUnity());
        UnityPlugin.deregister();
    }

    @Test
    public void answersFromTheActiveNetwork() {
        // No registration is needed here, because the queries read the active network at the
        // moment they are called.
        DeviceNetwork.set(activity, true, TYPE_WIFI, 0);
        assertTrue(UnityPlugin.isConnected());
        assertTrue(UnityPlugin.isConnectedWifi());
        assertFalse(UnityPlugin.isConnectedMobile());
        assertTrue(UnityPlugin.isConnectedFast());

        // EDGE is a 2G subtype, so this connected mobile network counts as slow; LTE below counts
        // as fast.
        DeviceNetwork.set(activity, true, TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertFalse(UnityPlugin.isConnectedWifi());
        assertTrue(UnityPlugin.isConnectedMobile());
        assertFalse(UnityPlugin.isConnectedFast());

        DeviceNetwork.set(activity, true, TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(UnityPlugin.isConnectedFast());

        // Once the network is disconnected every query is false, whatever its type.
        DeviceNetwork.set(activity, false, TYPE_WIFI, 0);
        assertFalse(UnityPlugin.isConnected());
        assertFalse(UnityPlugin.isConnectedWifi());
        assertFalse(UnityPlugin.isConnectedFast());
    }
}
