/*
 * Returns the device's primary locale as a hyphenated tag for Unity callers, read from the
 * application resources of the current Unity activity.
 */
package com.alderix.localegetter;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;

public class UnityPlugin extends UnityPlayerActivity {

  @SuppressWarnings("unused")
  public static String getCurrentLocaleString() {
    // Swaps underscores for hyphens, so "en_US" becomes "en-US".
    return getCurrentLocale().toString().replace("_", "-");
  }

  static Locale getCurrentLocale() {
    Resources resources
      = UnityPlayer.currentActivity.getApplicationContext().getResources();
    Configuration configuration = resources.getConfiguration();
    // Index 0 is the highest-priority locale in the list.
    return configuration.getLocales().get(0);
  }
}
