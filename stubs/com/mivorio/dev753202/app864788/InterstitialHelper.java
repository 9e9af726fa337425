package com.mivorio.dev753202.app864788;

import android.app.Activity;

/**
 * Stand-in for the ad service's interstitial helper: it never has an ad to show, so every
 * request fails and InterstitialHelperBase.show runs the caller's action at once.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean canShow() {
        return false;
    }

    @Override
    protected int getState() {
        return InterstitialTiming.AFTER_REQUEST;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void reset() {
    }

    @Override
    protected boolean requestAd() {
        return false;
    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }
}
