package app.dorvemex.fast.free.velbenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.dorvemex.fast.free.velbenia.core_files_velbenia.OpenVpnService;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The host's part under Robolectric, shared by the start and the tests: it launches the app's
 * activities as a device would (each started activity on top of the last, a finished one removed),
 * creates and runs the services the app starts, stops or binds, and idles the main looper while
 * background work finishes.
 */
public final class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Every intent the app started as an activity, in order, ours or another app's. */
    public final List<Intent> started = new ArrayList<>();
    private int startId;
    private long clock = realTime();

    public Host() {
        // The user has already allowed this app's VPN.
        ShadowVpnService.setPrepareResult(null);
        // bindService reaches the real binder of the one VPN service instance.
        Intent bind = new Intent(app, OpenVpnService.class);
        shadowApp.setComponentNameAndServiceForBindService(bind.getComponent(), service(bind).get().onBind(bind));
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        run();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Presses Back on the top activity. */
    public void back() {
        top().onBackPressed();
        run();
    }

    /** Runs the host until the condition holds, for at most the given real time. */
    public boolean waitFor(BooleanSupplier condition, long millis) {
        long end = realTime() + millis;
        while (true) {
            run();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (realTime() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Waits until an activity of the given class is on top, and returns it. */
    public <T extends Activity> T waitForScreen(Class<T> screen, long millis) {
        waitFor(() -> screen.isInstance(top()), millis);
        return screen.cast(top());
    }

    /**
     * One step: the app's clock follows real time (at most 100 ms a step, so that it falls behind
     * rather than runs away when drawing is slow), then main-looper work, services, activities.
     */
    public void run() {
        long now = realTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - clock, 100)));
        clock = now;
        Intent intent;
        // Stops first: a stop and then a start in one step (the splash's Retry) leave a new
        // instance running, as on a device.
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        while ((intent = shadowApp.getNextStartedService()) != null) {
            service(intent).withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            started.add(intent);
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                if (!stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                stack.push(Robolectric.buildActivity(load(component, Activity.class), intent).setup());
                // The window manager's part: the new window is visible (a Chronometer ticks only then).
                top().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
            }
        }
        boolean topGone = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                topGone |= controller == stack.peek();
                stack.remove(controller);
                controller.close();
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    /** Wall-clock time: System's own clock calls are the app's clock under Robolectric. */
    private static long realTime() {
        return new Date().getTime();
    }

    private ServiceController<? extends Service> service(Intent intent) {
        return services.computeIfAbsent(intent.getComponent().getClassName(),
                name -> Robolectric.buildService(load(intent.getComponent(), Service.class), intent).create());
    }

    private static <T> Class<? extends T> load(ComponentName component, Class<T> type) {
        try {
            return Class.forName(component.getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
