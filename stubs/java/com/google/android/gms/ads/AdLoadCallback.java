/* Stand-in for the Google Mobile Ads SDK: the callback of an ad request. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Told whether an ad request filled. The stand-in never fills: every request ends in
 * onAdFailedToLoad("no fill"), posted on the main looper.
 */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(String error) {
    }

    void reportNoFill() {
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad("no fill"));
    }
}
