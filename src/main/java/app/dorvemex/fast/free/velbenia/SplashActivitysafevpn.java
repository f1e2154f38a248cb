/*
 * Runs the splash screen: it starts loading an app-open ad, then reads the VPN service's state to
 * choose between a short delay and a server data fetch before the ad is shown. A bound service in
 * state 5 schedules the ad 3000 ms later; otherwise Fetch_Service is started, and its local
 * broadcast either schedules the ad after 5500 ms or opens a retry dialog. Each ad launch waits a
 * further 3500 ms, and dismissing the ad moves to MainActivity. Static flags in CountryData let
 * each callback act once, and all timers share one main-thread handler.
 */
package app.dorvemex.fast.free.velbenia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dorvemex.fast.free.velbenia.api_fetch_service.Fetch_Service;
import app.dorvemex.fast.free.velbenia.core_files_velbenia.OpenVpnService;
import app.dorvemex.fast.free.velbenia.core_files_velbenia.VpnServiceCallback;
import app.dorvemex.fast.free.velbenia.utils_velbenia.AppOpenAdManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.dorvemex.fast.free.velbenia.R;

import ads.AdsManager;
import ads.AppOpenAds;

import data.CountryData;

public final class SplashActivitysafevpn extends androidx.appcompat.app.AppCompatActivity {

    private VpnServiceCallback vpnConnection;
    private OpenVpnService vpnService;
    private Dialog noDataDialog;
    /** Runs the delayed ad steps; its pending posts are removed when the splash is destroyed. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Receives the "data_fetch_receiver" local broadcast after a fetch; "data_fetched" defaults to
     * false, so a broadcast without that extra counts as a failed fetch.
     */
    private BroadcastReceiver dataFetchReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {


            boolean isDataFetched = intent.getBooleanExtra("data_fetched", false);

            // Only the first result after a fetch request is handled
            if (CountryData.dataFetchPending) {
                if (isDataFetched) {
                    handler.postDelayed(() -> {
                        scheduleAdLaunch();
                    }, 5500);
                } else {
                    // Show the Retry dialog
                    setNoDataDialog(null);
                    // Drops any earlier dialog reference and builds a fresh dialog for this
                    // failure.
                    setNoDataDialog(new Dialog(SplashActivitysafevpn.this));

                    noDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noDataDialog.setContentView(R.layout.no_data_fetch);

                    Button retry_btn = noDataDialog.findViewById(R.id.retry_btn);

                    // Not cancelable, so Retry is the only way out; show is skipped while the
                    // activity is finishing.
                    noDataDialog.setCancelable(false);
                    if (!isFinishing()) {
                        noDataDialog.show();
                    }

                    retry_btn.setOnClickListener(v -> {

                        noDataDialog.dismiss();
                        // Unregistering first keeps a single registration, since startDataFetch
                        // registers this same receiver again.
                        LocalBroadcastManager.getInstance(SplashActivitysafevpn.this).unregisterReceiver(dataFetchReceiver);
                        // Stop Fetch_Service before starting it again
                        stopService(new Intent(SplashActivitysafevpn.this, Fetch_Service.class));
                        startDataFetch();
                    });

                }
            }
            // Cleared after every broadcast, handled or not, so later broadcasts are ignored until
            // the flag is set true again.
            CountryData.dataFetchPending = false;
        }
    };


    private void scheduleAdLaunch() {


        handler.postDelayed(() -> showAppOpenAd(this), 3500);
    }

    /**
     * When AdsManager exists but holds no loaded ad, a load is requested; the ad is then shown
     * through AppOpenAds.manager, whose dismissal callback opens MainActivity.
     */
    private static void showAppOpenAd(SplashActivitysafevpn activity) {

        AdsManager adsManager = AdsManager.Companion.getInstance();
        if ((adsManager != null ? adsManager.getLoadedAd() : null) == null) {
            if (adsManager != null) {
                adsManager.loadAd(activity);
            }
        }
        AppOpenAds.manager.showAdIfAvailable(activity, new AdCloseListener(activity));
    }

    private void bindVpnService() {
        // Set before the callback is created so only the first onServiceBound call acts; each call
        // clears it.
        CountryData.serviceBindPending = true;
        vpnConnection = new VpnServiceCallback(this, false) {
            @Override
            public void onServiceBound(OpenVpnService service) {
                vpnService = service;
                // Only the first connection after binding is handled
                if (CountryData.serviceBindPending) {
                    if (vpnService.getState() == 5) {
                        handler.postDelayed(() -> {
                            SplashActivitysafevpn.this.scheduleAdLaunch();
                        }, 3000);
                    } else {
                        startDataFetch();
                    }
                    // The service is needed only for this one state check, so the connection is
                    // released right away.
                    getVpnConnection().unbind();
                }
                CountryData.serviceBindPending = false;
            }
        };
    }

    private void startDataFetch() {
        LocalBroadcastManager.getInstance(this).registerReceiver(dataFetchReceiver, new IntentFilter("data_fetch_receiver"));
        // startService can throw IllegalStateException when background service starts are not
        // allowed; it is logged and no fetch broadcast follows.
        try {
            startService(new Intent(this, Fetch_Service.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }
    }

    public VpnServiceCallback getVpnConnection() {
        return vpnConnection;
    }

    public Dialog getNoDataDialog() {
        return noDataDialog;
    }

    public void setNoDataDialog(Dialog noDataDialog) {
        this.noDataDialog = noDataDialog;
    }

    private static void onAdsInitialized(InitializationStatus it) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_velbenia);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, SplashActivitysafevpn::onAdsInitialized);

        // A new manager is created on each splash launch and starts loading at once, so an ad may
        // be ready when the first delay ends.
        AppOpenAds.manager = new AppOpenAdManager();
        AppOpenAds.manager.loadAd(this);

        bindVpnService();
    }


    @Override
    protected void onDestroy() {
        if (dataFetchReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataFetchReceiver);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
