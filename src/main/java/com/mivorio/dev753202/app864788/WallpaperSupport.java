/*
 * Fixed answers for this build, read by the code that sets wallpapers; openAlternativePicker
 * starts the system's ACTION_SET_WALLPAPER activity from the given Activity.
 */
package com.mivorio.dev753202.app864788;

import android.app.Activity;
import android.content.Intent;

/** How a photo becomes the wallpaper: the set-as chooser, else the system's wallpaper picker. */
public class WallpaperSupport {
    public static boolean useSetAs() {
        return false;
    }

    public static boolean hasAlternativePicker() {
        return true;
    }

    public static void openAlternativePicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
