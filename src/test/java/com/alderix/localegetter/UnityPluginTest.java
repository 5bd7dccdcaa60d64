/*
 * The fr-rCA resource qualifier sets the device locale to French (Canada), and the plug-in must
 * return it as the tag fr-CA, with a hyphen. The activity is built first so that
 * UnityPlayer.currentActivity is set.
 */
package com.alderix.localegetter;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    @Test
    @Config(qualifiers = "fr-rCA")
    public void givesTheFirstConfiguredLocale() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertEquals("fr-CA", UnityPlugin.getCurrentLocaleString());
    }
}
