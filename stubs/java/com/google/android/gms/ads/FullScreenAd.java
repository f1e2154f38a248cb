/* Stand-in for the Google Mobile Ads SDK: what app-open and interstitial ads share. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adcallback.AdClosedCallback;

/**
 * A full-screen ad. Only a test can hold one (requests never fill). Showing it "closes" it at
 * once: the close callback runs from a post on the main looper, so it may be set after show().
 */
public abstract class FullScreenAd {
    private AdClosedCallback closeCallback;

    public void setCloseCallback(AdClosedCallback callback) {
        this.closeCallback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (closeCallback != null) {
                closeCallback.onAdDismissed();
            }
        });
    }
}
