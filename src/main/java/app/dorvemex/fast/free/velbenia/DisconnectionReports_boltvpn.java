/*
 * Shows a one-time report after disconnecting. It stops VPN_Time_Service, shows that service's
 * last elapsed-time text, and resolves the server name and flag through
 * Country_Flag_Picker.findCountry. It fills the upload and download views from SpeedTestClient
 * reports. There is no running timer or repeating loop; onCreate starts eight clients once, and
 * each listener writes formatted rates into the same two views on the UI thread. The last report
 * to arrive therefore decides what is shown.
 */
package app.dorvemex.fast.free.velbenia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.velbenia.countrypicker.Country;
import app.velbenia.countrypicker.Country_Flag_Picker;

import com.dorvemex.fast.free.velbenia.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import listeners.OnCountryPickerListener;

import speedtest.SpeedReport;
import speedtest.SpeedTestClient;

public class DisconnectionReports_boltvpn extends AppCompatActivity implements OnCountryPickerListener {

    ImageView backButton;
    TextView durationView,countryNameView, downloadSpeedView, uploadSpeedView;
    String countryName;

    Country_Flag_Picker picker;

    Handler handler;
    Country country;
    ImageView flagImage;
    /**
     * Static, so every instance of this activity shares them. Each report copies speedLevel into
     * lastSpeedLevel.
     */
    static int speedLevel, lastSpeedLevel;
    boolean showSpeed = true;

    /**
     * Same 1024-step scaling as the connection report, but the mb branch has a space before the
     * unit. For example, 3,145,728 gives kb 3072 and mb 3.0, so the result is "3.00 mb/s". Values
     * of 1024 or less fall through to the raw number.
     */
    public static String formatSpeed(double b) {
        double kb = b / (1024);
        double mb = kb / (1024);
        double gb = mb / (1024);
        double tb = gb / (1024);
        NumberFormat numberFormat = new DecimalFormat("0.00");
        if (tb > 1) {
            return numberFormat.format(tb) + " ";
        } else if (gb > 1) {
            return numberFormat.format(gb);
        } else if (mb > 1) {
            return numberFormat.format(mb) + " mb/s";
        } else if (kb > 1) {
            return numberFormat.format(kb) + " kb/s";
        } else {
            return numberFormat.format(b);
        }
    }

    @Override
    public void onSelectCountry(Country country) {
    }

    /**
     * Silences the lint warning about passing literal or concatenated text such as "0 KB/S" to
     * setText.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disconnection_reports_velbenia);

        Intent serviceIntent = new Intent(this, VPN_Time_Service.class);
        // Stops the timer service that the connection report started.
        stopService(serviceIntent);

        durationView = findViewById(R.id.Duration);

        // When getElapsedTime returns null, the layout's default duration text stays.
        if (VPN_Time_Service.getElapsedTime() != null) {
            durationView.setText(VPN_Time_Service.getElapsedTime());
        }

        countryNameView = findViewById(R.id.disconnected_county_name);
        flagImage = findViewById(R.id.country_image_connected);

        handler = new Handler();

        countryName = getIntent().getStringExtra("country_name");
        // A missing or empty extra leaves the name view and flag as the layout defines them.
        if (countryName != null && !countryName.isEmpty()) {

            countryNameView.setText(countryName);
            picker = new Country_Flag_Picker.Builder().setContext(this).setListener(this).build();
            // An exact, case-insensitive name lookup. Names not in the picker's list get the f_0
            // fallback flag.
            country = picker.findCountry(countryName);
            if (country != null) {
                flagImage.setImageResource(country.getFlag());
            } else {
                flagImage.setImageResource(R.drawable.f_0);
            }
        }

        backButton = findViewById(R.id.toolbar_back_button);
        downloadSpeedView = findViewById(R.id.disconnected_download_speed);
        uploadSpeedView = findViewById(R.id.disconnected_upload_speed);

        showSpeed = true;
        // Starts eight independent clients, each with its own listener. All of them write into the
        // same upload and download views, and later reports overwrite earlier ones.
        for (int i = 0; i < 8; i++) {
            startSpeedMonitor();
        }
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        // Clears any pending handler work before leaving for MainActivity.
        handler.removeCallbacksAndMessages(null);
        goToMain();
    }

    private void goToMain() {
        startActivity(new Intent(DisconnectionReports_boltvpn.this, MainActivity.class));
        // finish removes this report from the back stack, so MainActivity does not return to it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startSpeedMonitor() {
        SpeedTestClient speedMonitor = new SpeedTestClient(this);
        speedMonitor.setListener(new SpeedTestClient.Listener() {
            @Override
            public void onUploadReport(int i, SpeedReport report) {

                double uploadRate = report.getUploadRate().doubleValue();

                // Reports may arrive off the main thread, so the text change is posted to the UI
                // thread.
                runOnUiThread(() -> {
                    if (showSpeed) {
                        uploadSpeedView.setText(formatSpeed(uploadRate));
                    } else {
                        uploadSpeedView.setText("0 KB/S");
                    }
                });

                lastSpeedLevel = speedLevel;
            }

            @Override
            public void onDownloadReport(int i, SpeedReport report) {
                // The long division truncates before the float conversion. So 1,999,999 gives 1.0,
                // and anything under 1,000,000 gives 0.
                float downloadSpeedMb = report.getDownloadRate().longValue() / 1000000;
                double downloadRate = report.getDownloadRate().doubleValue();

                // Same mapping as the connection report. For example, 1.0 gives 30.
                speedLevel = speedToLevel(downloadSpeedMb);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (showSpeed) {
                            downloadSpeedView.setText(formatSpeed(downloadRate));
                        } else {
                            downloadSpeedView.setText("0 KB/S");
                        }
                    }
                });

                lastSpeedLevel = speedLevel;
            }

            @Override
            public void onCompleted(int i, SpeedReport report) {

            }
        });

        // Starts a test that downloads a fixed remote image. Reports arrive through the listener
        // above.
        speedMonitor.startTest("https://i.ytimg.com/vi/1HtTfwdgAY8/hqdefault.jpg", 1);
    }

    /**
     * Same piecewise scale as the connection report. For example, 40 gives 150 + 15 = 165, and 75
     * gives 180 + 30 = 210. Anything above 100 gives 0.
     */
    public int speedToLevel(float speedInMB) {

        if (speedInMB <= 1.0f) {
            return (int) (speedInMB * 30);
        } else if (speedInMB <= 10.0f) {
            return 30 + (int) ((speedInMB) * 6);
        } else if (speedInMB <= 30.0f) {
            return 90 + (int) ((speedInMB - 10) * 3);
        } else if (speedInMB <= 50.0f) {
            return 150 + (int) ((speedInMB - 30) * 1.5);
        } else if (speedInMB <= 100.0f) {
            return 180 + (int) ((speedInMB - 50) * 1.2);
        } else {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Goes straight to MainActivity and finishes this screen, replacing the default back
        // navigation.
        goToMain();
    }
}
