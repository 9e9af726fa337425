/*
 * Holds the banner placement enum that AdLoader.loadBanner takes; CONTENT is its one value.
 */
package com.mivorio.dev753202.app864788;

/** Where an ad banner stands on a screen. */
public class AdConfig {
    public enum Placement { CONTENT }
}
