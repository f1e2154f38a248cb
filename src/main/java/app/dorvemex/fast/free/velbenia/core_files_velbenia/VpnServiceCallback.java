package app.dorvemex.fast.free.velbenia.core_files_velbenia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Binds to OpenVpnService as soon as it is created. Once bound it calls onServiceBound, then
 * onServiceUpdate at once and every second after, on the main thread, until unbind or stopUpdates.
 */
public class VpnServiceCallback {
    /** The bound service; null until the binding is made. */
    public OpenVpnService service;
    /** The traffic since the previous update. */
    public final Traffic traffic = new Traffic();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateTask = this::update;
    /** True from the constructor until unbind. */
    private boolean active = true;
    private long lastRx;
    private long lastTx;

    /** Bytes received and sent between two updates. */
    public static class Traffic {
        public long rxBytes;
        public long txBytes;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!active) {
                return;
            }
            service = ((OpenVpnService.LocalBinder) binder).getService();
            lastRx = service.getBytesIn();
            lastTx = service.getBytesOut();
            onServiceBound(service);
            update();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stopUpdates();
        }
    };

    /**
     * @param startService whether to also start OpenVpnService, so that it outlives this binding;
     *                     with false the service lives while it is bound or started by others
     */
    public VpnServiceCallback(Context context, boolean startService) {
        this.context = context;
        Intent intent = new Intent(context, OpenVpnService.class);
        if (startService) {
            context.startService(intent);
        }
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Called once, when the binding is made. */
    public void onServiceBound(OpenVpnService service) {
    }

    /** Called when the binding is made and every second after, while bound. */
    public void onServiceUpdate(OpenVpnService service) {
    }

    private void update() {
        if (!active) {
            return;
        }
        long rx = service.getBytesIn();
        long tx = service.getBytesOut();
        // A new connection starts its counters at 0.
        traffic.rxBytes = rx >= lastRx ? rx - lastRx : rx;
        traffic.txBytes = tx >= lastTx ? tx - lastTx : tx;
        lastRx = rx;
        lastTx = tx;
        onServiceUpdate(service);
        handler.removeCallbacks(updateTask);
        if (active) {
            handler.postDelayed(updateTask, 1000);
        }
    }

    /** Removes the pending update. */
    public void stopUpdates() {
        handler.removeCallbacks(updateTask);
    }

    /** Unbinds from the service; no update follows. */
    public void unbind() {
        if (!active) {
            return;
        }
        active = false;
        stopUpdates();
        context.unbindService(connection);
    }
}
