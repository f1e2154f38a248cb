package app.dorvemex.fast.free.velbenia.utils_velbenia;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AppOpenAd;

import adcallback.AdClosedCallback;

/**
 * Loads one app open ad and shows it once. Without an ad the close callback runs at once, so the
 * caller always moves on.
 */
public class AppOpenAdManager {
    /** Placeholder ad unit id. */
    public static final String AD_UNIT_ID = "test-app-open-ad-unit";
    private AppOpenAd appOpenAd;

    /**
     * Asks the SDK for an app open ad and holds it if one comes.
     */
    public void loadAd(Context context) {
        AppOpenAd.load(context, AD_UNIT_ID, new AdLoadCallback<AppOpenAd>() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }
        });
    }

    /**
     * Shows the held ad and calls the callback when it closes; with none, calls it at once. A
     * shown ad is dropped, so it is never shown twice.
     */
    public void showAdIfAvailable(Activity activity, final AppOpenAdHelper.AdCloseCallback callback) {
        if (appOpenAd == null) {
            callback.onAdDismissed();
            return;
        }
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setCloseCallback(new AdClosedCallback() {
            @Override
            public void onAdDismissed() {
                callback.onAdDismissed();
            }
        });
        ad.show(activity);
    }
}
