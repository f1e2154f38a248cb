/*
 * Opens the main screen once an app-open ad is dismissed, then finishes the splash activity so
 * back navigation does not return to it.
 */
package app.dorvemex.fast.free.velbenia;

import android.content.Intent;

import app.dorvemex.fast.free.velbenia.utils_velbenia.AppOpenAdHelper;

public final class AdCloseListener implements AppOpenAdHelper.AdCloseCallback {
    final SplashActivitysafevpn activity;

    AdCloseListener(SplashActivitysafevpn activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissed() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
