/*
 * Opens a store listing for the sublink string resource, choosing one of three routes by device.
 */
package com.mivorio.dev753202.app864788;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market337933 {
    public void runIntent(final Context context) {
        final Resources resources = context.getApplicationContext().getResources();
        String sublink = resources.getString(R.string.Market337933_sublink);

        if (DeviceSupport.isAmazonDevice()) {
            String itemId = DeviceSupport.getAmazonItemId(sublink);
            if (itemId.length() > 0) {
                DeviceSupport.openLink(context, "amzn://apps/" + itemId,
                        "http://www.amazon.com/gp/mas/dl/" + itemId);
                return;
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Alternative stores resolve their own link, which is passed as both arguments; a null or
        // empty result opens nothing.
        if (DeviceSupport.isAlternativeStore()) {
            String storeLink = DeviceSupport.resolveStoreLink(context, sublink);
            if (storeLink != null && !storeLink.equals("")) {
                DeviceSupport.openLink(context, storeLink, storeLink);
            }
        } else {
            String defaultScheme = "market://";
            String defaultUrl = "http://play.google.com/store/";
            if (sublink.startsWith("details?")) {
                defaultUrl = "http://play.google.com/store/apps/";
            } else if (sublink.startsWith("developer?")) {
                defaultUrl = "http://play.google.com/store/apps/";
            } else if (sublink.startsWith("dev?")) {
                defaultUrl = "https://play.google.com/store/apps/";
            }

            DeviceSupport.openLink(context,  defaultScheme + sublink, defaultUrl + sublink);
        }
    }
}
