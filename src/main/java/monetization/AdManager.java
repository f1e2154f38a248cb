package monetization;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.BannerAd;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Process-wide holder of the interstitial and banner ads, reached like a Kotlin companion through
 * AdManager.Companion.getInstance(). Each getter gives null while no ad is held.
 */
public final class AdManager {
    /** Placeholder ad unit ids. */
    public static final String INTERSTITIAL_ID = "test-interstitial-ad-unit";
    public static final String BANNER_ID = "test-banner-ad-unit";
    public static final Companion Companion = new Companion();
    private static AdManager instance;
    private InterstitialAd interstitial;
    private BannerAd bannerAd;

    public static final class Companion {
        private Companion() {
        }

        public AdManager getInstance() {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    /**
     * Requests the first interstitial and the banner.
     */
    public void initialize(Activity activity) {
        loadInterstitial(activity);
        BannerAd.load(activity, BANNER_ID, new AdLoadCallback<BannerAd>() {
            @Override
            public void onAdLoaded(BannerAd ad) {
                bannerAd = ad;
            }
        });
    }

    public InterstitialAd getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(InterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    /**
     * Asks the SDK for an interstitial and holds it if one comes.
     */
    public void loadInterstitial(Context context) {
        InterstitialAd.load(context, INTERSTITIAL_ID, new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitial = ad;
            }
        });
    }

    public BannerAd getBannerAd() {
        return bannerAd;
    }
}
