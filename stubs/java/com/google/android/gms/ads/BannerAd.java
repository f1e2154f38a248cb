/* Stand-in for the Google Mobile Ads SDK: a banner ad. Requests never fill. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner follows its screen's life cycle through pause, resume and destroy.
 */
public class BannerAd {
    public BannerAd() {
    }

    /**
     * Asks for a banner; the callback always hears "no fill".
     */
    public static void load(Context context, String adUnitId, AdLoadCallback<BannerAd> callback) {
        callback.reportNoFill();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
