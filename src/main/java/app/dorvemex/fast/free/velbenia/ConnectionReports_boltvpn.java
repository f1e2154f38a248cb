/*
 * Shows a live connection report: the server name and flag, a running session timer, and upload
 * and download rates that refresh once a second. onCreate starts VPN_Time_Service and the
 * chronometer, whose tick listener rewrites its text through updateDuration. It resolves the flag
 * with Country_Flag_Picker.findCountry. A main-thread Handler reposts a runnable every 1000 ms,
 * and each run builds a new SpeedTestClient whose report callbacks format rates with formatSpeed
 * and post the text to the views on the UI thread. The back button, the back key and onDestroy
 * each clear the handler queue, which ends that loop.
 */
package app.dorvemex.fast.free.velbenia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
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

public class ConnectionReports_boltvpn extends AppCompatActivity implements OnCountryPickerListener {

    ImageView backButton;
    TextView countryNameView, downloadSpeedView, uploadSpeedView, uploadSpeedKbView, downloadSpeedKbView;
    Chronometer  durationChronometer;
    String countryName;

    Country_Flag_Picker picker;

    Handler handler;
    Country country;
    ImageView flagImage;
    /**
     * Static, so every instance of this activity shares them. The download callback sets
     * speedLevel through speedToLevel, and each report then copies it into lastSpeedLevel.
     */
    static int speedLevel, lastSpeedLevel;
    /**
     * Read on the UI thread by each report callback to choose between the formatted rate and the
     * literal "0 KB/S". The refresh runnable sets it to true before every test.
     */
    boolean showSpeed = true;

    /**
     * Divides by 1024 per step and formats the largest unit that is strictly above 1. For example,
     * 1,572,864 gives kb 1536 and mb 1.5, so the result is "1.50mb/s". Exactly 1024 gives kb 1.0,
     * which is not above 1, so the raw "1024.00" is returned.
     */
    public static String formatSpeed(double b) {
        double kb = b / (1024);
        double mb = kb / (1024);
        double gb = mb / (1024);
        double tb = gb / (1024);

        // The "0.00" pattern always prints two fraction digits and at least one integer digit,
        // using DecimalFormat's default half-even rounding.
        NumberFormat numberFormat = new DecimalFormat("0.00");

        if (tb > 1) {
            return numberFormat.format(tb) + " ";
        } else if (gb > 1) {
            return numberFormat.format(gb);
        } else if (mb > 1) {
            return numberFormat.format(mb) + "mb/s";
        } else if (kb > 1) {
            return numberFormat.format(kb) + " kb/s";
        } else {
            return numberFormat.format(b);
        }
    }

    /**
     * Replaces the chronometer's own text on each tick with the zero-padded hh:mm:ss elapsed since
     * its base. For example, 3,725,000 ms gives h 1, m 2, s 5 and shows "01:02:05". Hours of 100
     * or more print all their digits.
     */
    private static void updateDuration(Chronometer chronometer) {
        long timeElapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
        int h = (int) (timeElapsed / (60 * 60 * 1000));
        // Minutes and seconds come from the remainder after whole hours (and minutes) are taken
        // off, so each stays within 0 to 59.
        int m = (int) (timeElapsed - h * 60 * 60 * 1000) / (60 * 1000);
        int s = (int) (timeElapsed - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000;
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        chronometer.setText(hh + ":" + mm + ":" + ss);
    }

    @Override
    public void onSelectCountry(Country country) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_reports);

        durationChronometer = findViewById(R.id.Duration);
        // Starts the session-time service. The disconnection report later stops it and reads its
        // elapsed-time text.
        Intent serviceIntent = new Intent(this, VPN_Time_Service.class);
        startService(serviceIntent);
        durationChronometer.setOnChronometerTickListener(chronometer -> updateDuration(chronometer));
        durationChronometer.start();

        flagImage = findViewById(R.id.image_connected);

        // Created on the main thread during onCreate, so the runnables posted to it also run
        // there.
        handler = new Handler();

        countryNameView = findViewById(R.id.connection_county_name);
        countryName = getIntent().getStringExtra("country_name");
        // The concatenation logs the text "null" when the extra is missing, instead of passing
        // null as the message.
        Log.d("country_name", countryName + "");

        // Without a name extra, the name view and flag keep whatever the layout defines.
        if (countryName != null && !countryName.isEmpty()) {

            countryNameView.setText(countryName);

            picker = new Country_Flag_Picker.Builder().setContext(this).setListener(this).build();
            // This is an exact, case-insensitive name match. For example, "france" finds "France",
            // but "Paris" gives null.
            country = picker.findCountry(countryName);

            if (country != null) {
                flagImage.setImageResource(country.getFlag());
            } else {
                // Fallback flag for a name that is not in the picker's list.
                flagImage.setImageResource(R.drawable.f_0);
            }
        }

        backButton = findViewById(R.id.toolbar_back_button);
        downloadSpeedView = findViewById(R.id.connection_download_speed);
        uploadSpeedView = findViewById(R.id.connection_upload_speed);
        downloadSpeedKbView = findViewById(R.id.connection_download_speed_KB);
        uploadSpeedKbView = findViewById(R.id.connection_upload_speed_KB);


        // Refresh the speed readings every second
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSpeed = true;
                // Each tick constructs a separate SpeedTestClient. Nothing here cancels the
                // clients started on earlier ticks.
                startSpeedMonitor();
                // Reposting this same runnable keeps the one-second cycle going until
                // removeCallbacksAndMessages(null) empties the queue.
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        // A null token removes every pending callback and message, which stops the refresh loop.
        // This path leaves the chronometer running.
        handler.removeCallbacksAndMessages(null);
        goToMain();
    }

    private void goToMain() {
        startActivity(new Intent(ConnectionReports_boltvpn.this, MainActivity.class));
        // finish drops this report from the back stack, so leaving MainActivity does not return
        // here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startSpeedMonitor() {
        // Each call makes a new client with its own anonymous listener that writes into this
        // activity's views.
        SpeedTestClient speedMonitor = new SpeedTestClient(this);
        speedMonitor.setListener(new SpeedTestClient.Listener() {
            @Override
            public void onUploadReport(int i, SpeedReport report) {
                double uploadRate = report.getUploadRate().doubleValue();

                // The report may arrive off the main thread, so the view change is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showSpeed) {
                            uploadSpeedKbView.setText(formatSpeed(uploadRate));
                        } else {
                            uploadSpeedKbView.setText("0 KB/S");
                        }
                    }
                });

                lastSpeedLevel = speedLevel;
            }

            @Override
            public void onDownloadReport(int i, SpeedReport report) {

                // The long division by 1,000,000 drops the fraction before the float conversion.
                // So 2,500,000 becomes 2.0, and any rate under 1,000,000 becomes 0.
                float downloadSpeedMb = report.getDownloadRate().longValue() / 1000000;

                double downloadRate = report.getDownloadRate().doubleValue();
                // The level is computed from the truncated value. For example, 2 gives 30 + 12 =
                // 42.
                speedLevel = speedToLevel(downloadSpeedMb);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showSpeed) {
                            downloadSpeedKbView.setText(formatSpeed(downloadRate));
                        } else {
                            downloadSpeedKbView.setText("0 KB/S");
                        }
                    }
                });

                lastSpeedLevel = speedLevel;
            }

            @Override
            public void onCompleted(int i, SpeedReport report) {
            }
        });

        // Starts a test that downloads a fixed remote image. Results come back through the
        // listener set above.
        speedMonitor.startTest("https://i.ytimg.com/vi/1HtTfwdgAY8/hqdefault.jpg", 1);
    }

    /**
     * Maps speed onto a piecewise-linear scale. The segments meet at 10, 30 and 50 (values 90,
     * 150, 180) and reach 240 at 100; just above 1 the value jumps from 30 to about 36. Anything
     * above 100 returns 0. For example, 5 gives 30 + 30 = 60, and 20 gives 90 + 30 = 120.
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
        // Stops the timer and clears pending work, then goes to MainActivity instead of the
        // default back navigation.
        durationChronometer.stop();
        handler.removeCallbacksAndMessages(null);
        goToMain();
    }

    @Override
    protected void onDestroy() {
        // The same cleanup for every other teardown, so a queued runnable cannot start new tests
        // after the activity is destroyed.
        durationChronometer.stop();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
