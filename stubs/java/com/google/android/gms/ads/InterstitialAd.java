/* Stand-in for the Google Mobile Ads SDK: an interstitial ad. Requests never fill. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    public InterstitialAd() {
    }

    /**
     * Asks for an ad; the callback always hears "no fill".
     */
    public static void load(Context context, String adUnitId, AdLoadCallback<InterstitialAd> callback) {
        callback.reportNoFill();
    }
}
