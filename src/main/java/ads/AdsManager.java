package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AppOpenAd;

import app.dorvemex.fast.free.velbenia.utils_velbenia.AppOpenAdManager;

/**
 * Process-wide holder of a preloaded app open ad, reached like a Kotlin companion through
 * AdsManager.Companion.getInstance().
 */
public final class AdsManager {
    public static final Companion Companion = new Companion();
    private static AdsManager instance;
    private AppOpenAd loadedAd;

    public static final class Companion {
        private Companion() {
        }

        public AdsManager getInstance() {
            if (instance == null) {
                instance = new AdsManager();
            }
            return instance;
        }
    }

    public AppOpenAd getLoadedAd() {
        return loadedAd;
    }

    /**
     * Asks the SDK for an app open ad and holds it if one comes.
     */
    public void loadAd(Activity activity) {
        AppOpenAd.load(activity, AppOpenAdManager.AD_UNIT_ID, new AdLoadCallback<AppOpenAd>() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                loadedAd = ad;
            }
        });
    }
}
