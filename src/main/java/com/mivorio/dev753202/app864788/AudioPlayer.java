/*
 * Declares the audio player's events; Paused is the only one listed.
 */
package com.mivorio.dev753202.app864788;

/** The audio service's player; its events reach InterstitialHelperBase.AudioServiceReceiver. */
public class AudioPlayer {
    public enum Event { Paused }
}
