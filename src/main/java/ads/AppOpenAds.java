package ads;

import app.dorvemex.fast.free.velbenia.utils_velbenia.AppOpenAdManager;

/**
 * Holds the app open ad manager that the splash creates and later shows from.
 */
public final class AppOpenAds {
    public static AppOpenAdManager manager;

    private AppOpenAds() {
    }
}
