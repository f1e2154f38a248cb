/*
 * Exercises connecting and disconnecting through MainActivity's img_stts button, with the Host
 * binding the screen to the one OpenVpnService instance. Stopping or starting the test server's
 * gateway makes a connection fail or succeed. connected() leaves a test on a connected main screen
 * by waiting for the connection report and pressing Back. The last test calls OpenVpnService's
 * formatters directly.
 */
package app.dorvemex.fast.free.velbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;


import app.dorvemex.fast.free.velbenia.core_files_velbenia.OpenVpnService;

import com.dorvemex.fast.free.velbenia.R;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

import monetization.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class VpnTest extends AppTest {

    /** Taps connect and returns the main screen that Back from the connection report opens. */
    private MainActivity connected() {
        mainScreen().findViewById(R.id.img_stts).performClick();
        host.waitForScreen(ConnectionReports_boltvpn.class, 10000);
        host.back();
        return host.waitForScreen(MainActivity.class, 5000);
    }

    @Test
    public void tapConnectsOpensTheReportAndTheMainScreenShowsTraffic() {
        MainActivity main = mainScreen();
        // A held interstitial shows first; the report opens when it closes, and the ad is used up.
        AdManager.Companion.getInstance().setInterstitial(new InterstitialAd());
        main.findViewById(R.id.img_stts).performClick();
        Activity report = host.waitForScreen(ConnectionReports_boltvpn.class, 10000);
        assertEquals("Auto Select", report.getIntent().getStringExtra("country_name"));
        // The first main screen stays on the stack under the report, so its status can still be
        // read.
        assertEquals("Connected", text(main, R.id.conn_status));
        assertNull(AdManager.Companion.getInstance().getInterstitial());

        host.back();
        MainActivity again = host.waitForScreen(MainActivity.class, 5000);
        assertEquals("Connected", text(again, R.id.conn_status));
        String time = text(again, R.id.time_info_tv);
        // Both the elapsed time must change and the traffic text must end in bps, which shows
        // service updates still reach the resumed screen.
        assertTrue(host.waitFor(() -> !text(again, R.id.time_info_tv).equals(time)
                && text(again, R.id.textView7).endsWith("bps"), 5000));
    }

    @Test
    public void aTapBeforeTheFirstServiceUpdateConnects() {
        fetchServers();
        // The binding has not answered yet, so no service update has arrived.
        Application app = RuntimeEnvironment.getApplication();
        // An unbindable service never answers the binding, so the tap happens with no state
        // update; a started service intent with the shown extra name, leading space included,
        // proves the tap still starts a connection.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, OpenVpnService.class));
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.img_stts).performClick();
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> intent.hasExtra(" app.dorvemex.fast.free.velbenia.proxyvpnmaster.UUID")));
    }

    @Test
    public void disconnectAsksFirstAndYesStopsTheVpn() {
        MainActivity main = connected();
        answerDisconnect(main, DialogInterface.BUTTON_NEGATIVE);
        // The condition never holds, so this only runs the host for 1.5 s, giving a disconnect
        // time to show if one had started.
        host.waitFor(() -> false, 1500);
        assertEquals("Connected", text(main, R.id.conn_status));
        assertEquals(main, host.top());

        answerDisconnect(main, DialogInterface.BUTTON_POSITIVE);
        Activity report = host.waitForScreen(DisconnectionReports_boltvpn.class, 10000);
        assertEquals("Auto Select", report.getIntent().getStringExtra("country_name"));
        host.back();
        MainActivity again = host.waitForScreen(MainActivity.class, 5000);
        assertTrue(host.waitFor(() -> text(again, R.id.conn_status).equals("Connect"), 3000));
    }

    @Test
    public void withTheGatewayDownTheStateFallsBackToDisconnected() {
        // With the gateway down the tap must leave the main screen on top showing "Connect"; once
        // connected, losing the gateway must also revert to "Connect" with the button enabled
        // again.
        server.stopGateway();
        MainActivity main = mainScreen();
        main.findViewById(R.id.img_stts).performClick();
        host.waitFor(() -> false, 2000);
        assertEquals(main, host.top());
        assertEquals("Connect", text(main, R.id.conn_status));

        server.startGateway();
        MainActivity up = connected();
        server.stopGateway();
        assertTrue(host.waitFor(() -> text(up, R.id.conn_status).equals("Connect"), 5000));
        assertTrue(up.findViewById(R.id.img_stts).isEnabled());
    }

    @Test
    public void formatsTrafficAndDuration() {
        assertEquals("0 bps", OpenVpnService.formatBytes(0, true));
        // The bit form counts bits in steps of 1000: 512 bytes is 4096 bits, "4.1 Kbps", and
        // 150000 bytes is "1.2 Mbps"; the byte form steps by 1024, so 1536 is "1.5 KB".
        assertEquals("4.1 Kbps", OpenVpnService.formatBytes(512, true));
        assertEquals("1.2 Mbps", OpenVpnService.formatBytes(150000, true));
        assertEquals("512 B", OpenVpnService.formatBytes(512, false));
        assertEquals("1.5 KB", OpenVpnService.formatBytes(1536, false));
        long now = new Date().getTime();
        // formatDuration takes a start time in milliseconds: 65000 ms ago gives "01:05", and an
        // hours field appears only once there are hours, as with 3723000 ms.
        assertEquals("00:00", OpenVpnService.formatDuration(now));
        assertEquals("01:05", OpenVpnService.formatDuration(now - 65000));
        assertEquals("01:02:03", OpenVpnService.formatDuration(now - 3723000));
    }
}
