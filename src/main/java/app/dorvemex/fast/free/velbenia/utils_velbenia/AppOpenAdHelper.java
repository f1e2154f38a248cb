package app.dorvemex.fast.free.velbenia.utils_velbenia;

/**
 * Types shared by the app open ad step.
 */
public final class AppOpenAdHelper {
    private AppOpenAdHelper() {
    }

    /**
     * Told when the app open ad step is over: the ad was closed, or there was none to show.
     */
    public interface AdCloseCallback {
        void onAdDismissed();
    }
}
