/*
 * Runs the main VPN screen: it shows connection status, traffic and elapsed time, lets the user
 * pick a server country, and starts or stops the tunnel. A tap on connect or on a country goes
 * through requestVpnPermission to onActivityResult, which loads a stored profile and starts
 * OpenVpnService with its UUID. Status comes back through a VpnServiceCallback built in onResume
 * and released in onPause, whose onServiceUpdate feeds updateVpnStatus. Several actions first show
 * the shared AdManager interstitial and continue from its close callback, which also clears and
 * reloads the ad. The chosen country is shared through selectedIndex and the spiner_index
 * preference.
 */
package app.dorvemex.fast.free.velbenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorvemex.fast.free.velbenia.core_files_velbenia.OpenVpnService;
import app.dorvemex.fast.free.velbenia.core_files_velbenia.VpnServiceCallback;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.dorvemex.fast.free.velbenia.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.codemybrainsout.ratingdialog.RatingDialog;

import adcallback.AdClosedCallback;

import data.CountryData;
import appdata.PrefsStore;

import vpnprofile.VpnConfigStore;

import monetization.AdManager;
import monetization.LaunchCounter;
import monetization.RatingPrompt;

/**
 * Also acts as the dialog click listener, but its onClick body is empty, so clicks routed to it do
 * nothing.
 */
public class MainActivity extends Activity implements NavigationView.OnNavigationItemSelectedListener, DialogInterface.OnClickListener {
    ImageView drawerButton;
    DrawerLayout drawerLayout;
    ImageView rateButton;
    /**
     * Set true only when state 5 has been drawn, either by updateVpnStatus or by the first service
     * update. It gates the live traffic and timer refresh.
     */
    private boolean connected = false;
    /**
     * Holds the last state that updateVpnStatus drew. Icons are redrawn only when a reported state
     * differs from it.
     */
    private int lastState = 6;
    /**
     * Index shared by CountryData.names, flags and servers; 0 means a random server is picked at
     * connect time.
     */
    private int selectedIndex = 0;
    private TextView downloadText;
    private TextView timeText;
    private TextView uploadText;
    private TextView locationText;
    private ImageView connectButton;
    private ImageView statusIcon;
    private TextView statusText;
    private ImageView flagImage;
    private VpnServiceCallback vpnCallback;
    private Dialog locationDialog;
    private Dialog exitDialog;
    private RecyclerView locationList;
    private NavigationView navigationView;
    private RelativeLayout locationLayout;
    private RelativeLayout mainLayout;
    private ProgressBar progressBar;
    private OpenVpnService vpnService;
    /**
     * Every animateButton call in this class checks this flag, which onCreate sets to false.
     */
    private boolean animationEnabled;
    private Animation buttonAnimation;
    /**
     * Set by a connect tap or a country pick and cleared on the next state 5. This makes the
     * connected UI, interstitial and report screen run once for each connect the user starts.
     */
    private boolean connectRequested = false;
    /**
     * True from onCreate until the first onServiceUpdate, which then restores or resets the chosen
     * country.
     */
    private boolean firstBind = false;
    /**
     * Re-created in read or edit mode right before each use rather than kept in one mode.
     */
    private PrefsStore prefs;
    private int rateIndex = 0;
    private boolean initialized = false;
    private int openCount = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activitymain_velbenia);
        MobileAds.initialize(this);
        AdManager.Companion.getInstance().initialize(this);
        // The count is read before it is incremented, so the check uses the launches recorded
        // before this one. The rating prompt appears once that value reaches 2.
        int launchCount = LaunchCounter.getCount(this);
        LaunchCounter.increment(this);
        if (launchCount >= 2) {
            RatingPrompt ratingPrompt = new RatingPrompt();
            ratingPrompt.prepare(this);
            ratingPrompt.show(this);
        }
        this.firstBind = true;
        // The view with id share_us_tv serves as the drawer toggle button; see
        // onDrawerButtonClicked.
        drawerButton = findViewById(R.id.share_us_tv);
        // Both dialogs are built once here and only shown later, so their listeners capture this
        // activity instance.
        createExitDialog();
        drawerLayout = findViewById(R.id.activity_main);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState aligns the toggle with the drawer's current open or closed state.
        drawerToggle.syncState();

        rateButton = findViewById(R.id.rate_us_tv);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.showRateDialog();
            }
        });

        this.connectButton = findViewById(R.id.img_stts);
        this.statusIcon = findViewById(R.id.icon_status);
        this.statusText = findViewById(R.id.conn_status);
        this.downloadText = findViewById(R.id.textView7);
        this.timeText = findViewById(R.id.time_info_tv);
        this.uploadText = findViewById(R.id.textView22);
        this.locationText = findViewById(R.id.location_view);
        this.flagImage = findViewById(R.id.img_flg);
        this.locationLayout = findViewById(R.id.imageView7);
        this.mainLayout = findViewById(R.id.main_layout);
        this.progressBar = findViewById(R.id.progress_bar);
        this.navigationView = findViewById(R.id.nav_view);
        // A null tint list keeps the menu icons in their own colors.
        this.navigationView.setItemIconTintList(null);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.mainLayout.setVisibility(View.VISIBLE);
        createLocationDialog();
        this.animationEnabled = false;
        this.drawerButton.setOnClickListener(view -> onDrawerButtonClicked(view));
        this.locationLayout.setOnClickListener(view -> onLocationClicked(view));
        this.connectButton.setOnClickListener(view -> onConnectClicked(view));
        // Reads open_count and rate_index, then writes open_count back plus one through an
        // edit-mode store.
        this.prefs = new PrefsStore(getBaseContext(), "app_data", "read");
        this.openCount = this.prefs.getInt("open_count");
        this.rateIndex = this.prefs.getInt("rate_index");
        this.openCount++;
        this.prefs = new PrefsStore(getBaseContext(), "app_data", "edit");
        this.prefs.putInt("open_count", this.openCount);
        this.initialized = true;

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        int itemId = menuItem.getItemId();

        if (itemId == R.id.nav_about) {
            intent = new Intent(this, Aboutus_Activity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_share) {
            intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            // The share text is the app name plus a store link built from this package name.
            intent.putExtra("android.intent.extra.TEXT", "Download " + getResources().getString(R.string.app_name) + " : https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("text/plain");
            startActivity(intent);
        } else if (itemId == R.id.nav_rate) {
            showRateDialog();
        } else if (itemId == R.id.nav_contact_us) {
            sendFeedbackEmail();
        } else if (itemId == R.id.nav_privacy) {
            intent = new Intent(this, Privacy_policy_Activity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_terms) {
            intent = new Intent(this, Terms_conditions_Activity.class);
            startActivity(intent);
        } else {
            // unknown items leave the drawer open
            return true;
        }
        this.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Builds a send intent with a fixed recipient, the app name as subject, and empty body and CC.
     * setPackage limits which app can handle it, and the chooser wraps it.
     */
    private void sendFeedbackEmail() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app-support.example"});
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", "");
        intent.putExtra("android.intent.extra.CC", "");
        intent.setType("text/html");
        intent.setPackage("com.google.android.gm");
        startActivity(Intent.createChooser(intent, "Send mail"));
    }

    /**
     * The dialog can't be cancelled, so the user must pick Yes or No. Yes stops the tunnel through
     * the bound callback's service.
     */
    public void showDisconnectDialog() {
        new AlertDialog.Builder(this, R.style.disconnectdialog).setCancelable(false).setMessage("Do you want to disconnect?").setPositiveButton("Yes", (dialog, which) -> onDisconnectConfirmed(dialog, which)).setNegativeButton("No", (dialog, which) -> onDisconnectCancelled(dialog, which)).show();
    }

    private void onDisconnectConfirmed(DialogInterface dialog, int which) {
        this.vpnCallback.service.stopVpn();
        AdManager.Companion companion = AdManager.Companion;
        // If an interstitial is loaded, the disconnect report opens only after the ad closes;
        // otherwise it opens at once. In both paths the country name goes along as the
        // country_name extra.
        if (companion.getInstance().getInterstitial() != null) {
            companion.getInstance().getInterstitial().show(this);
            companion.getInstance().getInterstitial().setCloseCallback(new AdClosedCallback() {
                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    MainActivity.this.startActivity(new Intent(MainActivity.this, DisconnectionReports_boltvpn.class).putExtra("country_name", CountryData.names[MainActivity.this.selectedIndex]));
                    AdManager.Companion companion = AdManager.Companion;
                    // Clearing the shared slot makes the null check below pass, so a new
                    // interstitial is always requested after one is shown.
                    companion.getInstance().setInterstitial(null);
                    if (companion.getInstance().getInterstitial() == null) {
                        companion.getInstance().loadInterstitial(MainActivity.this);
                    }
                }
            });
        } else {
            Log.d("OpenConnect", "country: " + CountryData.names[this.selectedIndex]);
            startActivity(new Intent(this, DisconnectionReports_boltvpn.class).putExtra("country_name", CountryData.names[this.selectedIndex]));
        }
    }

    /**
     * Empty body: the No button only needs the dismissal that AlertDialog performs by itself.
     */
    private static void onDisconnectCancelled(DialogInterface dialog, int which) {
    }

    private void showRateDialog() {
        // Text entered in the library's feedback form is passed on to submitMessage.
        new RatingDialog.Builder(this).titleTextColor(R.color.colorPrimary).positiveButtonTextColor(R.color.colorPrimary).threshold(4.0f).ratingBarColor(R.color.colorPrimary).playstoreUrl("https://play.google.com/store/apps/details?id=com.dorvemex.fast.free.velbenia").onRatingBarFormSumbit(feedback -> submitMessage(feedback)).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the permission result code on as this activity's own result.
        setResult(resultCode);
        Log.d("OpenConnect", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // RESULT_OK also arrives directly from requestVpnPermission when no permission dialog was
        // needed.
        if (resultCode == RESULT_OK) {
            int index = this.selectedIndex;
            // index 0 picks a random server
            if (index == 0) {
                Log.d("SpinerIndex_1", "" + this.selectedIndex);
                // nextInt draws from 0 to servers.length - 1. With 5 servers, any index from 0 to
                // 4 can come out, index 0 included.
                index = new Random().nextInt(CountryData.servers.length);
            }
            Log.d("SpinerIndex_2", "" + CountryData.servers[index]);
            // The profile list is cleared before loading, so only this server's profile is held.
            // Its UUID tells OpenVpnService which profile to run.
            VpnConfigStore.profiles.clear();
            String uuid = VpnConfigStore.loadProfile(CountryData.servers[index]).getUuid().toString();
            Intent serviceIntent = new Intent(getBaseContext(), OpenVpnService.class);
            serviceIntent.putExtra(" app.dorvemex.fast.free.velbenia.proxyvpnmaster.UUID", uuid);
            startService(serviceIntent);
        } else if (this.animationEnabled) {
            // When the permission is refused and animations are on, the pulse animation restarts.
            animateButton(0);
        }
    }

    /**
     * VpnService.prepare returns an intent only while the user still has to grant VPN consent. A
     * null result means consent already exists, so the RESULT_OK path runs at once. An exception
     * from prepare ends the attempt without a result.
     */
    private void requestVpnPermission() {
        Intent intent;
        try {
            intent = VpnService.prepare(this);
        } catch (Exception e) {
            return;
        }
        if (intent != null) {
            try {
                // onActivityResult does not check request code 0; only the result code decides
                // what happens.
                startActivityForResult(intent, 0);
            } catch (Exception e) {
            }
        } else {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open drawer first. Only otherwise does it set RESULT_CANCELED and
        // show the exit dialog.
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            setResult(RESULT_CANCELED);
            this.exitDialog.show();
        }
    }

    /**
     * Posts the feedback text as the form field msg, ignoring both the response and any error.
     * Each call creates a new Volley request queue.
     */
    public void submitMessage(final String message) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.vpn-backend.example/api.php?action=get_all_serversuser.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, error -> onSubmitError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("msg", message);
                return params;
            }
        };
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }

    private static void onSubmitError(VolleyError error) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }

    /**
     * In this layout the view with id rate is the exit action and the view with id rating opens
     * the rating dialog.
     */
    public void createExitDialog() {
        this.exitDialog = new Dialog(this);
        this.exitDialog.setContentView(R.layout.exit_dialog);
        final TextView cancelView = this.exitDialog.findViewById(R.id.cancel_rate);
        final TextView exitView = this.exitDialog.findViewById(R.id.rate);
        final TextView rateView = this.exitDialog.findViewById(R.id.rating);

        FrameLayout adContainer = this.exitDialog.findViewById(R.id.exit_ad);
        rateView.setOnClickListener(v -> showRateDialog());
        exitView.setOnClickListener(v -> {
            // Exit sends the task to the background instead of finishing the activity, so this
            // screen and the service keep running.
            moveTaskToBack(true);
            exitDialog.dismiss();
        });

        cancelView.setOnClickListener(v -> exitDialog.dismiss());

        // A transparent window background leaves only the dialog layout's own background.
        this.exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because the dialog can't be cancelled, back presses and outside taps don't close it;
        // only the cancel and exit views dismiss it.
        this.exitDialog.setCancelable(false);
    }

    public void createLocationDialog() {
        // The full-screen, titleless theme makes the country list cover the whole window.
        this.locationDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        locationDialog.setContentView(R.layout.location_screen_velbenia);
        this.locationList = this.locationDialog.findViewById(R.id.rv);
        this.locationList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the names and flags arrays in matching order and reports the tapped
        // position, which becomes selectedIndex.
        this.locationList.setAdapter(new LocationAdapter(CountryData.names, CountryData.flags, index -> onCountrySelected(index)));
        this.locationDialog.findViewById(R.id.ic_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.locationDialog.dismiss();
            }
        });
    }

    public void showLocationDialog() {
        this.locationDialog.show();
    }

    /**
     * Picking a country saves it, updates the label and flag, and at once starts a connect the
     * same way the connect button does.
     */
    private void onCountrySelected(int index) {
        this.prefs = new PrefsStore(getBaseContext(), "app_data", "edit");
        this.selectedIndex = index;
        this.prefs.putInt("spiner_index", this.selectedIndex);
        this.locationText.setText(CountryData.names[this.selectedIndex]);
        this.flagImage.setImageResource(CountryData.flags[this.selectedIndex]);
        this.connectRequested = true;
        if (this.animationEnabled) {
            animateButton(1);
        }
        requestVpnPermission();
        this.locationDialog.dismiss();
    }

    /**
     * Mode 0 is a pulse: the button scales to 102% around its bottom center and back, 350 ms each
     * way, without end. Mode 1 spins it once every 500 ms without end. Any other mode keeps the
     * animation already in buttonAnimation and starts it again.
     */
    public void animateButton(int mode) {
        if (mode == 0) {
            this.buttonAnimation = new ScaleAnimation(1.0f, 1.02f, 1.0f, 1.02f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            this.buttonAnimation.setDuration(350);
            this.buttonAnimation.setRepeatCount(Animation.INFINITE);
            this.buttonAnimation.setRepeatMode(Animation.REVERSE);
        } else if (mode == 1) {
            this.buttonAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            this.buttonAnimation.setDuration(500);
            this.buttonAnimation.setRepeatCount(Animation.INFINITE);
        }
        this.connectButton.startAnimation(this.buttonAnimation);
    }

    // state 6 = disconnected, 5 = connected, 1 and 4 = connecting
    @SuppressLint({"ResourceAsColor"})
    public void updateVpnStatus(OpenVpnService openVpnService) {
        // Handing the activity to the service on every update keeps the service pointing at the
        // current instance.
        int state = openVpnService.getState();
        openVpnService.setActivity(this);
        // This block runs only when the state changes, so repeated updates with the same state
        // leave the icons alone. Because lastState starts at 6, a first report of 6 skips it.
        if (this.lastState != state) {
            if (state == 6) {
                this.connectButton.setImageResource(R.drawable.disconn_btn);
                this.statusIcon.setImageResource(R.drawable.disconnect_icon_vpn);
                this.statusText.setTextColor(ContextCompat.getColor(this, R.color.red));
                this.statusText.setText("Connect");
                this.timeText.setVisibility(View.INVISIBLE);
                this.connectButton.setEnabled(true);
                if (!this.animationEnabled) {
                    this.connectButton.setImageAlpha(255);
                }
                this.locationText.setEnabled(true);
                this.flagImage.setEnabled(true);
                this.flagImage.setImageAlpha(255);
                this.connected = false;
            } else if (state == 5) {
                // Only a connect the user started gets the connected UI here. A tunnel already up
                // at first bind is drawn by onServiceUpdate instead.
                if (this.connectRequested) {
                    this.statusText.setText("Connected");
                    this.statusText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                    this.timeText.setVisibility(View.VISIBLE);
                    this.connectButton.setEnabled(true);
                    this.connectRequested = false;
                    this.locationText.setEnabled(true);
                    this.flagImage.setEnabled(true);
                    this.flagImage.setImageAlpha(255);
                    this.connectButton.setImageAlpha(255);
                    this.connectButton.setImageResource(R.drawable.conn_btn);
                    this.statusIcon.setImageResource(R.drawable.con_status_icon);
                    // startTime is reset on the service, so the timer counts from the moment this
                    // screen saw the connection.
                    openVpnService.startTime = new Date();
                    this.connected = true;
                    AdManager.Companion companion = AdManager.Companion;
                    if (companion.getInstance().getInterstitial() != null) {
                        companion.getInstance().getInterstitial().show(this);
                        companion.getInstance().getInterstitial().setCloseCallback(new AdClosedCallback() {
                            @Override
                            public void onAdDismissed() {
                                super.onAdDismissed();
                                MainActivity.this.startActivity(new Intent(MainActivity.this, ConnectionReports_boltvpn.class).putExtra("country_name", CountryData.names[MainActivity.this.selectedIndex]));
                                AdManager.Companion companion = AdManager.Companion;
                                companion.getInstance().setInterstitial(null);
                                if (companion.getInstance().getInterstitial() == null) {
                                    companion.getInstance().loadInterstitial(MainActivity.this);
                                }
                            }
                        });
                    } else {
                        Log.d("OpenConnect", "country: " + CountryData.names[this.selectedIndex]);
                        startActivity(new Intent(this, ConnectionReports_boltvpn.class).putExtra("country_name", CountryData.names[this.selectedIndex]));
                    }
                    if (this.animationEnabled) {
                        animateButton(0);
                    }
                }
            } else if (state == 1 || state == 4) {
                // While connecting, the button and location controls are disabled and the flag is
                // dimmed to alpha 100 of 255, which blocks a second connect or a country change.
                this.connectButton.setEnabled(false);
                this.statusText.setText("Connecting..");
                this.statusText.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                this.connectButton.setImageResource(R.drawable.conn_btn);
                this.statusIcon.setImageResource(R.drawable.connecting_icon);
                this.locationText.setEnabled(false);
                this.flagImage.setEnabled(false);
                this.flagImage.setImageAlpha(100);
            }
            this.lastState = state;
        }
        // This part runs on every update. In state 5 with connected set, the readouts show rx and
        // tx bytes from the callback's traffic counters and the time since startTime. After a
        // disconnect they reset to zero. States 1 and 4 leave them as they are.
        if (state == 5) {
            if (this.connected) {
                this.downloadText.setText(OpenVpnService.formatBytes(this.vpnCallback.traffic.rxBytes, true));
                this.uploadText.setText(OpenVpnService.formatBytes(this.vpnCallback.traffic.txBytes, true));
                this.timeText.setText(OpenVpnService.formatDuration(openVpnService.startTime.getTime()));
            }
        } else if (this.lastState == 6) {
            this.connected = false;
            this.timeText.setText("00:00");
            this.downloadText.setText("0 Mbps");
            this.uploadText.setText("0 Mbps");
        }
    }

    private void onDrawerButtonClicked(View view) {
        // Toggles the start-side drawer, opening it if closed and closing it if open.
        if (!this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.openDrawer(Gravity.START);
        } else {
            this.drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void onLocationClicked(View view) {
        AdManager.Companion companion = AdManager.Companion;
        // The country list opens after an interstitial closes when one is loaded, otherwise at
        // once. Afterwards the ad slot is cleared and reloaded as in onDisconnectConfirmed.
        if (companion.getInstance().getInterstitial() != null) {
            companion.getInstance().getInterstitial().show(this);
            companion.getInstance().getInterstitial().setCloseCallback(new AdClosedCallback() {
                @Override
                public void onAdDismissed() {
                    super.onAdDismissed();
                    MainActivity.this.showLocationDialog();
                    AdManager.Companion companion = AdManager.Companion;
                    companion.getInstance().setInterstitial(null);
                    if (companion.getInstance().getInterstitial() == null) {
                        companion.getInstance().loadInterstitial(MainActivity.this);
                    }
                }
            });
        } else {
            Log.d("OpenConnect", "country: " + CountryData.names[this.selectedIndex]);
            showLocationDialog();
        }
    }

    private void onConnectClicked(View view) {
        // vpnService is assigned only in onServiceUpdate. Tapping while in state 5 asks to
        // disconnect, and any other state, or no update yet, starts a connect.
        if (vpnService != null && vpnService.getState() == 5) {
            showDisconnectDialog();
        } else {
            connectRequested = true;
            if (animationEnabled) {
                animateButton(1);
            }
            requestVpnPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared banner ad, if present, is destroyed along with the activity.
        AdManager.Companion companion = AdManager.Companion;
        if (companion.getInstance().getBannerAd() != null) {
            companion.getInstance().getBannerAd().destroy();
        }
    }

    @Override
    protected void onPause() {
        // Unbinds the callback built in onResume and stops its updates, so a paused screen gets no
        // status updates. This relies on onResume having run first.
        this.vpnCallback.unbind();
        this.vpnCallback.stopUpdates();
        AdManager.Companion companion = AdManager.Companion;
        // The banner is paused here and resumed in onResume, following the activity lifecycle.
        if (companion.getInstance().getBannerAd() != null) {
            companion.getInstance().getBannerAd().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh callback is built on every resume, because onPause unbinds the previous one.
        this.vpnCallback = new VpnServiceCallback(this, false) {
            @Override
            @SuppressLint({"ResourceAsColor"})
            public void onServiceUpdate(OpenVpnService openVpnService) {
                MainActivity.this.vpnService = openVpnService;
                MainActivity.this.updateVpnStatus(openVpnService);
                // Runs once per activity instance. If the tunnel is already in state 5, the saved
                // country and the connected UI are restored. Otherwise the saved choice is reset
                // to 0, the random server.
                if (MainActivity.this.firstBind) {
                    if (MainActivity.this.vpnService.getState() == 5) {
                        MainActivity.this.prefs = new PrefsStore(MainActivity.this.getBaseContext(), "app_data", "read");
                        MainActivity.this.selectedIndex = MainActivity.this.prefs.getInt("spiner_index");

                        MainActivity.this.statusText.setText("Connected");
                        MainActivity.this.statusText.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.blue));
                        MainActivity.this.timeText.setVisibility(View.VISIBLE);
                        MainActivity.this.connectButton.setImageResource(R.drawable.conn_btn);
                        MainActivity.this.statusIcon.setImageResource(R.drawable.con_status_icon);
                        MainActivity.this.connected = true;
                    } else {
                        MainActivity.this.prefs = new PrefsStore(MainActivity.this.getBaseContext(), "app_data", "edit");
                        MainActivity.this.selectedIndex = 0;
                        MainActivity.this.prefs.putInt("spiner_index", MainActivity.this.selectedIndex);
                        MainActivity.this.connected = false;
                    }
                    // The label and flag are set only when the names array exists, and both arrays
                    // use the same index.
                    if (CountryData.names != null) {
                        MainActivity.this.locationText.setText(CountryData.names[MainActivity.this.selectedIndex]);
                        MainActivity.this.flagImage.setImageResource(CountryData.flags[MainActivity.this.selectedIndex]);
                    }
                    MainActivity.this.firstBind = false;
                }
            }
        };
        AdManager.Companion companion = AdManager.Companion;
        if (companion.getInstance().getBannerAd() != null) {
            companion.getInstance().getBannerAd().resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
