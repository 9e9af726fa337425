/*
 * Tests InterstitialHelperBase.show through Helper, a subclass with a fixed state whose ad calls
 * all answer one flag, and counts runs of the action to see when it fires. It also feeds the audio
 * receiver synthetic paused events and checks the static awaitingItem and pendingItem fields it
 * sets.
 */
package com.mivorio.dev753202.app864788;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /** A helper whose ad request succeeds or fails as told, in the given state. */
    static class Helper extends InterstitialHelperBase {
        /**
         * The InterstitialTiming code that getState reports.
         */
        final int state;
        final boolean adLoads;

        Helper(int state, boolean adLoads) {
            this.state = state;
            this.adLoads = adLoads;
        }

        /**
         * One flag drives canShow, isLoaded, requestAd and showAd together, so the helper has
         * either a working ad at every step or none.
         */
        @Override protected boolean canShow() { return adLoads; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return adLoads; }
        @Override protected void reset() { }
        @Override protected boolean requestAd() { return adLoads; }
        @Override protected boolean showAd(Activity activity) { return adLoads; }
    }

    private int runs;

    /**
     * Counts runs, so a count above one shows the action fired twice.
     */
    private final Runnable action = () -> runs++;

    @After
    public void clearReceiverState() {
        // These receiver fields are static and outlive a test, so each test clears them to keep
        // state from leaking into the next.
        InterstitialHelperBase.awaitingItem = false;
        InterstitialHelperBase.pendingItem = null;
    }

    @Test
    public void showRunsActionOnceAtTheTimeItsStateGives() {
        // For IMMEDIATE and AFTER_REQUEST the action runs inside show, and later resume and stop
        // calls must not run it again.
        for (int state : new int[] { InterstitialTiming.IMMEDIATE, InterstitialTiming.AFTER_REQUEST }) {
            runs = 0;
            Helper helper = new Helper(state, true);
            assertTrue(helper.show(action));
            assertEquals(1, runs);
            helper.onResumed();
            helper.onStopped();
            assertEquals(1, runs);
        }

        runs = 0;
        Helper onResume = new Helper(InterstitialTiming.ON_RESUME, true);
        assertTrue(onResume.show(action));
        // ON_RESUME ignores a stop and runs on the first resume only; the second resume leaves the
        // count at 1.
        onResume.onStopped();
        assertEquals(0, runs);
        onResume.onResumed();
        onResume.onResumed();
        assertEquals(1, runs);

        runs = 0;
        Helper onStop = new Helper(InterstitialTiming.ON_RESUME_OR_STOP, true);
        assertTrue(onStop.show(action));
        // ON_RESUME_OR_STOP waits past show, fires on the stop, and the resume after it adds
        // nothing.
        assertEquals(0, runs);
        onStop.onStopped();
        onStop.onResumed();
        assertEquals(1, runs);
    }

    @Test
    public void failedRequestRunsActionAtOnce() {
        Helper helper = new Helper(InterstitialTiming.ON_RESUME, false);
        // When the ad request fails, show returns false and runs the action at once, and the later
        // resume does not run it again.
        assertFalse(helper.show(action));
        assertEquals(1, runs);
        helper.onResumed();
        assertEquals(1, runs);
    }

    /** The receiver's extra names are hidden; this event answers each of them. */
    static Intent pausedEvent(final AudioItem item) {
        // Overriding the getters on this instance means no extras need to be put into it.
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                // Returns Paused.name() for any string extra the receiver asks for.
                return AudioPlayer.Event.Paused.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                // Unchecked cast: the receiver gets the item whatever type it asks for.
                return (T) item;
            }
        };
    }

    @Test
    public void pausedEventKeepsFirstAwaitedItem() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = new AudioItem();
        // Set as the receiver expects while an item is awaited.
        InterstitialHelperBase.awaitingItem = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), pausedEvent(first));
        // The first paused event while awaiting stores its item and clears awaitingItem.
        assertSame(first, InterstitialHelperBase.pendingItem);
        assertFalse(InterstitialHelperBase.awaitingItem);

        // With awaitingItem now false, a second paused event leaves pendingItem as the first item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), pausedEvent(new AudioItem()));
        assertSame(first, InterstitialHelperBase.pendingItem);
    }
}
