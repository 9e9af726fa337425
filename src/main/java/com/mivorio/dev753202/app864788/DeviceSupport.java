/*
 * Static checks of the device maker, plus helpers for store links: getAmazonItemId rewrites a
 * details sublink into the other store's form, and openLink tries an app link, then a web link,
 * then a toast.
 */
package com.mivorio.dev753202.app864788;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * What the device is and which store it uses. This build is for Google Play and Amazon devices;
 * nothing tells before a Context exists that wallpapers are blocked.
 */
public class DeviceSupport {
    private static final String DETAILS_PREFIX = "details?id=";

    /**
     * Compares Build.MANUFACTURER exactly and case-sensitively, so a maker string with other
     * casing reads as false; it is read on every call, not cached.
     */
    public static boolean isAmazonDevice() {
        return "Amazon".equals(Build.MANUFACTURER);
    }

    /** Amazon names apps by package: "details?id=PKG" gives "android?p=PKG", any other "". */
    public static String getAmazonItemId(String sublink) {
        // Example: "details?id=a.b" loses its 11-character prefix and gives "android?p=a.b", while
        // a sublink such as "developer?id=x" falls through to the empty string; a null sublink
        // throws NullPointerException.
        if (sublink.startsWith(DETAILS_PREFIX)) {
            return "android?p=" + sublink.substring(DETAILS_PREFIX.length());
        }
        return "";
    }

    public static boolean isWallpaperBlocked() {
        return false;
    }

    public static boolean isAlternativeStore() {
        return false;
    }

    /** No alternative store is built in, so there is none to ask for a link. */
    public static String resolveStoreLink(Context context, String sublink) {
        return null;
    }

    /** Views appLink, else webLink when no app takes it, else tells the user. */
    public static void openLink(Context context, String appLink, String webLink) {
        // Only ActivityNotFoundException moves on to the next step; any other exception from
        // startActivity reaches the caller.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
            } catch (ActivityNotFoundException webException) {
                // Neither link resolved to an activity, so the user gets a short toast instead of
                // a crash and nothing is started.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
