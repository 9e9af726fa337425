/*
 * Routes every screen start through one shared interstitial helper, handing it the startActivity
 * call as an action to run when its timing allows.
 */
package com.mivorio.dev753202.app864788;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens behind its interstitial helper. */
public class ActivityLauncher {
    static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

    public static void start(final Activity activity, final Intent intent) {
        interstitialHelper.show(() -> activity.startActivity(intent));
    }
}
