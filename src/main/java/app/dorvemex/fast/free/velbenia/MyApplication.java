/*
 * Does process-wide setup: it starts the Mobile Ads SDK with an empty completion callback, and
 * logs the SDK level as the tag with the primary ABI as the message. It then loads the openconnect
 * and stoken native libraries and initializes VpnConfigStore with the application context before
 * calling VpnBootstrap.start.
 */
package app.dorvemex.fast.free.velbenia;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.initialization.InitializationStatus;

import appbase.BaseApplication;

import vpnprofile.VpnBootstrap;
import vpnprofile.VpnConfigStore;

public final class MyApplication extends BaseApplication {
    private Context appContext;

    private static final void onAdsInitialized(InitializationStatus it) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, it -> onAdsInitialized(it));
        this.appContext = this.getApplicationContext();
        int sdkInt = Build.VERSION.SDK_INT;
        String abi = Build.SUPPORTED_ABIS[0];
        Log.e(String.valueOf(sdkInt), abi);

        try {
            // The openconnect library loads before stoken, and a caught Exception only prints its
            // stack trace before setup goes on.
            System.loadLibrary("openconnect");
            System.loadLibrary("stoken");
        } catch (Exception e) {
            e.printStackTrace();
        }
        VpnConfigStore.init(this.getApplicationContext());
        VpnBootstrap.start();
    }
}
