/*
 * Hides a screen's banner layout when its ads are off, and keeps a weak link to the last screen
 * that asked so that the end of an interstitial can call back into that screen.
 */
package com.mivorio.dev753202.app864788;

import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Fills a screen's ad layout. The app names no ad network, so a screen whose ads are off gets its
 * layout collapsed and nothing is loaded into it. The last screen is remembered so that it can
 * refresh its ads when an interstitial finishes.
 */
public class AdLoader {
    /**
     * Weak, so a finished screen can still be garbage collected; get() then yields null and
     * onInterstitialFinished does nothing.
     */
    private static WeakReference<MivorioActivity> lastScreen = new WeakReference<>(null);

    public static void loadBanner(MivorioActivity activity, LinearLayout layout, AdConfig.Placement placement) {
        lastScreen = new WeakReference<>(activity);
        // A null layout is skipped, but lastScreen is still updated above.
        if (layout != null && !activity.isAdEnabled()) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void onInterstitialFinished() {
        MivorioActivity activity = lastScreen.get();
        if (activity != null) {
            activity.refreshAds();
        }
    }
}
