/*
 * Base for interstitial ad helpers that defer a caller's action around an ad. show stores the
 * action and asks the subclass for an ad. getState decides whether the action runs at once, after
 * the request, on the next resume, or on resume or stop, and each path tells AdLoader the
 * interstitial is finished. The nested receiver keeps an AudioItem from a Paused player event in
 * static fields.
 */
package com.mivorio.dev753202.app864788;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    private Runnable pendingAction;
    static Context appContext;
    boolean enabled = true;

    protected abstract boolean canShow();

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected void onAdDismissed() {
    }

    protected abstract void reset();

    /**
     * Returns requestAd's result. With IMMEDIATE the action runs before the request; with
     * AFTER_REQUEST, or when no ad loads, it runs right after. runPendingAction clears the action,
     * so it never runs twice.
     */
    public final boolean show(Runnable action) {
        pendingAction = action;
        if (getState() == InterstitialTiming.IMMEDIATE) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        boolean loaded = requestAd();
        if (!loaded || getState() == InterstitialTiming.AFTER_REQUEST) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return loaded;
    }

    protected abstract boolean requestAd();

    /**
     * ON_RESUME and ON_RESUME_OR_STOP run the pending action; AdLoader is notified in every state.
     */
    protected final void onResumed() {
        if (getState() == InterstitialTiming.ON_RESUME || getState() == InterstitialTiming.ON_RESUME_OR_STOP) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onStopped() {
        if (getState() == InterstitialTiming.ON_RESUME_OR_STOP) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected abstract boolean showAd(Activity activity);

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }


    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The item from a Paused event is kept only while awaitingItem is set; the flag is
            // then cleared, so later pauses leave pendingItem alone.
            if (intent != null && "".equals(intent.getAction())) {
                String eventTypeName = intent.getStringExtra("");
                switch (AudioPlayer.Event.valueOf(eventTypeName)) {
                    case Paused: {
                        if (awaitingItem) {
                            pendingItem = (AudioItem) intent.getParcelableExtra("");
                            awaitingItem = false;
                        }
                    }
                    break;
                }
            }
        }
    }

    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static boolean awaitingItem;
    static AudioItem pendingItem;
    static AudioServiceReceiver audioReceiver;
}
