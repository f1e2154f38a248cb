package app.dorvemex.fast.free.velbenia.core_files_velbenia;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import openconnect.OpenConnectEngine;
import vpnprofile.VpnConfigStore;
import vpnprofile.VpnProfile;

/**
 * The VPN service. A start intent names a profile by its UUID; the service connects the OpenConnect
 * engine to that profile's server on a background thread and reports the state of the connection:
 * 6 disconnected, 1 and 4 connecting, 5 connected. The tunnel device is the native engine's, so
 * VpnService.Builder is not used here.
 */
public class OpenVpnService extends VpnService {
    /** The start intent's extra holding the profile's UUID (the leading space is part of the key). */
    public static final String EXTRA_UUID = " app.dorvemex.fast.free.velbenia.proxyvpnmaster.UUID";
    private static final String TAG = "OpenConnect";

    /** When the connection came up. */
    public volatile Date startTime;
    private volatile int state = 6;
    /** The engine of the current connection; null when stopped. Written under the service's lock. */
    private volatile OpenConnectEngine engine;
    private Activity activity;
    private final IBinder binder = new LocalBinder();

    /** The binder handed to the app's own bind intents. */
    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_UUID);
        final VpnProfile profile = VpnConfigStore.getProfile(uuid);
        if (profile == null) {
            Log.d(TAG, "no profile for " + uuid);
            return START_NOT_STICKY;
        }
        final OpenConnectEngine connection = new OpenConnectEngine();
        synchronized (this) {
            if (engine != null) {
                engine.close();
            }
            engine = connection;
            state = 1;
        }
        Thread thread = new Thread(() -> drive(connection, profile.getServer()), "OpenConnect");
        thread.setDaemon(true);
        thread.start();
        return START_NOT_STICKY;
    }

    /** Runs on the engine's thread: connects, keeps the link alive, and reports its end. */
    private void drive(OpenConnectEngine connection, String server) {
        try {
            connection.connect(server, OpenConnectEngine.gatewayPort());
            synchronized (this) {
                if (engine == connection) {
                    startTime = new Date();
                    state = 5;
                }
            }
            connection.run();
        } catch (IOException e) {
            Log.d(TAG, "connection to " + server + " ended: " + e);
        }
        connection.close();
        synchronized (this) {
            if (engine == connection) {
                state = 6;
            }
        }
    }

    /** 6 disconnected, 1 and 4 connecting, 5 connected. */
    public int getState() {
        return state;
    }

    /** Closes the engine; the state is 6 from here on. */
    public synchronized void stopVpn() {
        if (engine != null) {
            engine.close();
            engine = null;
        }
        state = 6;
    }

    /** Keeps the activity that shows this service. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Bytes received over the current connection (0 when stopped). */
    public long getBytesIn() {
        OpenConnectEngine current = engine;
        return current == null ? 0 : current.getRxBytes();
    }

    /** Bytes sent over the current connection (0 when stopped). */
    public long getBytesOut() {
        OpenConnectEngine current = engine;
        return current == null ? 0 : current.getTxBytes();
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    /**
     * speed: bytes per second as a bit rate ("0 bps", "4.1 Kbps", "1.2 Mbps", 1000 apart); otherwise
     * a byte count ("512 B", "1.5 KB", "2.0 MB", 1024 apart).
     */
    public static String formatBytes(long bytes, boolean speed) {
        String[] units = speed ? new String[]{"bps", "Kbps", "Mbps", "Gbps"} : new String[]{"B", "KB", "MB", "GB"};
        int step = speed ? 1000 : 1024;
        double value = speed ? bytes * 8.0 : bytes;
        if (value < step) {
            return (long) value + " " + units[0];
        }
        int unit = 0;
        while (value >= step && unit < units.length - 1) {
            value /= step;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Time since startMillis as "mm:ss", or "hh:mm:ss" from one hour on. Now is read from a Date, the
     * clock that startTime comes from.
     */
    public static String formatDuration(long startMillis) {
        long seconds = Math.max(0, new Date().getTime() - startMillis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
