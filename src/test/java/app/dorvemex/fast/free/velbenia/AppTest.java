package app.dorvemex.fast.free.velbenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dorvemex.fast.free.velbenia.api_fetch_service.Fetch_Service;

import com.dorvemex.fast.free.velbenia.R;

import data.CountryData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/** What the tests share: the stand-in server, the host, and ways to read a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final StandInServer server = new StandInServer();
    protected Host host;

    @Before
    public void up() throws Exception {
        server.startAll();
        host = new Host();
        CountryData.names = null;
    }

    @After
    public void down() {
        server.stopAll();
    }

    /** The main screen as the splash opens it: the server list fetched first, then MainActivity. */
    protected MainActivity mainScreen() {
        fetchServers();
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return host.waitForScreen(MainActivity.class, 10000);
    }

    /** Starts Fetch_Service, as the splash does, and waits until the server list is loaded. */
    protected void fetchServers() {
        CountryData.names = null;
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), Fetch_Service.class));
        host.waitFor(() -> CountryData.names != null, 10000);
    }

    /** Taps the connect button while connected and answers "Do you want to disconnect?". */
    protected void answerDisconnect(MainActivity main, int button) {
        main.findViewById(R.id.img_stts).performClick();
        host.run();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int flag(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
