/*
 * Maps a Context to an integer ad key, and the method never reads the Context.
 */
package com.mivorio.dev753202.app864788;

import android.content.Context;

/** Resolves the screen's ad key. The app names no ad network, so every screen has key 0. */
public class AdKeyResolver {
    public static int resolve(Context context) {
        return 0;
    }
}
