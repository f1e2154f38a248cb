/*
 * Covers the app's start: the launcher fetching the server list and opening MainActivity, the
 * retry dialog after a failed fetch, Volley dispatcher threads over repeated fetches, and
 * Fetch_Service's parser. A fetch reaches the app as CountryData's parallel arrays names, servers
 * and flags, and through a local "data_fetch_receiver" broadcast whose data_fetched extra tells
 * success from failure.
 */
package app.dorvemex.fast.free.velbenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorvemex.fast.free.velbenia.api_fetch_service.Fetch_Service;

import com.android.volley.NetworkDispatcher;
import com.dorvemex.fast.free.velbenia.R;

import data.CountryData;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void launcherFetchesTheListAndOpensTheMainScreen() {
        host.launch();
        MainActivity main = host.waitForScreen(MainActivity.class, 30000);
        assertEquals("Auto Select", text(main, R.id.location_view));
        assertEquals(R.drawable.f_0, flag(main, R.id.img_flg));
        assertEquals("Connect", text(main, R.id.conn_status));

        main.findViewById(R.id.imageView7).performClick();
        host.run();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The server's list has 14 entries; entry 6 is checked in all three arrays to show that
        // they stay aligned.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("USA, New York City", CountryData.names[6]);
        assertEquals(R.drawable.usa, CountryData.flags[6]);
        assertEquals("127.0.0.1", CountryData.servers[6]);
    }

    @Test
    public void retryAfterAFailedFetchLeadsOnOnceTheServerIsBack() throws Exception {
        // With the server stopped the fetch fails and the splash shows a dialog with retry_btn;
        // restarting the server before the tap lets the retried fetch succeed.
        server.stop();
        host.launch();
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.retry_btn) != null, 30000));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());

        server.start();
        retry.findViewById(R.id.retry_btn).performClick();
        MainActivity main = host.waitForScreen(MainActivity.class, 30000);
        assertEquals("Auto Select", text(main, R.id.location_view));
    }

    @Test
    public void repeatedFetchesAddNoRequestThreads() {
        fetchServers();
        // Counts NetworkDispatcher threads after one fetch; two more fetches must not raise that
        // count.
        long threads = dispatchers();
        fetchServers();
        fetchServers();
        assertTrue(dispatchers() <= threads);
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void parserKeepsNamesServersAndFlagsAlignedAndUnknownFlagsAreZero() throws Exception {
        Fetch_Service service = Robolectric.buildService(Fetch_Service.class).create().get();
        // parseServers is private, so it is called by reflection on a created service.
        Method parse = Fetch_Service.class.getDeclaredMethod("parseServers", String.class);
        parse.setAccessible(true);
        // A status other than 1 is a failed fetch.
        boolean[] fetched = {true};
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to true, so only an explicit false extra marks a failure.
                fetched[0] = intent.getBooleanExtra("data_fetched", true);
            }
        }, new IntentFilter("data_fetch_receiver"));
        parse.invoke(service, "{\"status\":0}");
        // LocalBroadcastManager delivers through the main looper, so the host must run before the
        // flag is read.
        host.run();
        assertFalse(fetched[0]);

        parse.invoke(service, "{\"status\":1,\"servers\":[{\"hostname\":\"Spain, Madrid\",\"ip\":\"10.0.0.1\",\"flag\":\"spain\"},"
                + "{\"hostname\":\"Nowhere\",\"ip\":\"10.0.0.2\",\"flag\":\"no_such_flag\"}]}");
        // A flag name with no drawable becomes 0 instead of dropping its entry, so the three
        // arrays keep one length and order.
        assertArrayEquals(new String[]{"Spain, Madrid", "Nowhere"}, CountryData.names);
        assertArrayEquals(new String[]{"10.0.0.1", "10.0.0.2"}, CountryData.servers);
        assertArrayEquals(new int[]{R.drawable.spain, 0}, CountryData.flags);
    }
}
