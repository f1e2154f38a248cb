/* Stand-in for the Google Mobile Ads SDK: an app-open ad. Requests never fill. */
package com.google.android.gms.ads;

import android.content.Context;

public class AppOpenAd extends FullScreenAd {
    public AppOpenAd() {
    }

    /**
     * Asks for an ad; the callback always hears "no fill".
     */
    public static void load(Context context, String adUnitId, AdLoadCallback<AppOpenAd> callback) {
        callback.reportNoFill();
    }
}
