/*
 * Checks the connection and disconnection report screens and the helpers they use. The end-to-end
 * test picks a server in the list dialog, waits for ConnectionReports_boltvpn, goes back to
 * MainActivity, disconnects and reads DisconnectionReports_boltvpn; the other tests call
 * formatSpeed, speedToLevel, findCountry and getElapsedTime directly or start a report with an
 * unknown country_name.
 */
package app.dorvemex.fast.free.velbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.velbenia.countrypicker.Country_Flag_Picker;

import com.dorvemex.fast.free.velbenia.R;

import data.CountryData;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vpnprofile.VpnConfigStore;

public class ReportsTest extends AppTest {
    private static final String USA = "USA, New York City";
    /** A nonzero formatSpeed reading, not the layout's "0 KB/S". */
    private static final String RATE = "(?!0\\.00)\\d+\\.\\d\\d.*";

    @Test
    public void connectionThenDisconnectionReportShowTheSession() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.imageView7).performClick();
        host.run();
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // An index into names also indexes servers, so the first stored profile's server must
        // equal servers[usa].
        int usa = Arrays.asList(CountryData.names).indexOf(USA);
        // The scrolled-to row is laid out on a later pass, so its view holder is polled for before
        // it is clicked.
        rv.scrollToPosition(usa);
        host.waitFor(() -> rv.findViewHolderForAdapterPosition(usa) != null, 5000);
        rv.findViewHolderForAdapterPosition(usa).itemView.performClick();

        Activity report = host.waitForScreen(ConnectionReports_boltvpn.class, 15000);
        assertEquals(USA, text(report, R.id.connection_county_name));
        assertEquals(R.drawable.usa, flag(report, R.id.image_connected));
        assertEquals(CountryData.servers[usa], VpnConfigStore.profiles.get(0).getServer());
        // A value from 00:00:02 to 00:00:09 shows the timer ticks; later the zero-padded times
        // compare correctly as strings.
        assertTrue(host.waitFor(() -> text(report, R.id.Duration).matches("00:00:0[2-9]"), 10000));
        assertTrue(host.waitFor(() -> text(report, R.id.connection_download_speed_KB).matches(RATE), 15000));
        host.back();
        main = host.waitForScreen(MainActivity.class, 5000);

        answerDisconnect(main, DialogInterface.BUTTON_POSITIVE);
        Activity done = host.waitForScreen(DisconnectionReports_boltvpn.class, 15000);
        String time = text(done, R.id.Duration);
        assertTrue(time, time.matches("00:00:\\d\\d") && time.compareTo("00:00:02") >= 0);
        assertEquals(USA, text(done, R.id.disconnected_county_name));
        assertEquals(R.drawable.usa, flag(done, R.id.country_image_connected));
        assertTrue(host.waitFor(() -> text(done, R.id.disconnected_download_speed).matches(RATE), 15000));
        done.findViewById(R.id.toolbar_back_button).performClick();
        host.run();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void destroyingTheConnectionReportEndsItsSpeedTests() {
        ConnectionReports_boltvpn report = Robolectric.buildActivity(ConnectionReports_boltvpn.class).setup().destroy().get();
        // After destroy, no what-0 message may remain queued on the report's handler.
        assertFalse(report.handler.hasMessages(0));
    }

    @Test
    public void anUnknownNameShowsTheDefaultFlag() {
        assertEquals(R.drawable.f_0, unknown(ConnectionReports_boltvpn.class, R.id.image_connected));
        assertEquals(R.drawable.f_0, unknown(DisconnectionReports_boltvpn.class, R.id.country_image_connected));
    }

    private int unknown(Class<? extends Activity> screen, int flagId) {
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("country_name", "Atlantis").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return flag(host.waitForScreen(screen, 5000), flagId);
    }

    @Test
    public void findCountryNeedsTheExactFullName() {
        // The lookup ignores case but not spaces: the streaming entry matches only with its
        // trailing space, and an unlisted name gives null.
        Country_Flag_Picker picker = new Country_Flag_Picker.Builder().build();
        assertEquals(R.drawable.usa, picker.findCountry("usa, NEW YORK city").getFlag());
        assertEquals(R.drawable.straming, picker.findCountry("Fast Server for Video Streaming ").getFlag());
        assertNull(picker.findCountry("Fast Server for Video Streaming"));
        assertNull(picker.findCountry("Atlantis"));
    }

    @Test
    public void speedsAreScaledAndBanded() {
        double k = 1024;
        // 2·1024⁴ gives "2.00 " and 2·1024³ gives "2.00", with no unit; 1.5·1024² gives "1.50mb/s"
        // here but "1.50 mb/s" in the disconnection report; 2048 becomes "2.00 kb/s", while
        // exactly 1024 stays "1024.00".
        assertEquals("2.00 ", ConnectionReports_boltvpn.formatSpeed(2 * k * k * k * k));
        assertEquals("2.00", ConnectionReports_boltvpn.formatSpeed(2 * k * k * k));
        assertEquals("1.50mb/s", ConnectionReports_boltvpn.formatSpeed(1.5 * k * k));
        assertEquals("1.50 mb/s", DisconnectionReports_boltvpn.formatSpeed(1.5 * k * k));
        assertEquals("2.00 kb/s", ConnectionReports_boltvpn.formatSpeed(2 * k));
        assertEquals("1024.00", ConnectionReports_boltvpn.formatSpeed(k));

        ConnectionReports_boltvpn r = new ConnectionReports_boltvpn();
        // Each speed maps to the level at the same index; 101, above the top band, gives 0.
        float[] mb = {0.5f, 5, 20, 40, 75, 101};
        int[] level = {15, 60, 120, 165, 210, 0};
        for (int i = 0; i < mb.length; i++) {
            assertEquals("" + mb[i], level[i], r.speedToLevel(mb[i]));
        }
    }

    @Test
    public void elapsedTimeIsHoursMinutesSecondsSinceTheStart() {
        // 3725000 ms is 3600 + 120 + 5 seconds, hence "01:02:05".
        VPN_Time_Service.startTime = new Date(new Date().getTime() - 3725000);
        assertEquals("01:02:05", VPN_Time_Service.getElapsedTime());
    }
}
