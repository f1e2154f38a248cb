/*
 * Drives the navigation drawer, its menu items, the Back-key exit dialog and the rating dialog on
 * a main screen opened through mainScreen(). Menu items are fired through the NavigationView menu,
 * and host.run() after each step puts started intents into host.started and new screens on the
 * host's stack. ShadowDialog.getLatestDialog returns the newest dialog even after it is dismissed,
 * which is why rateDialog() also checks isShowing.
 */
package app.dorvemex.fast.free.velbenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvemex.fast.free.velbenia.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends AppTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dorvemex.fast.free.velbenia";
    private MainActivity main;

    /**
     * performIdentifierAction runs the item's handler as a tap on it would; host.run() then
     * handles the activity starts it queued.
     */
    private void pick(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        host.run();
    }

    /** Lets the drawer's animation run until it is open (or closed); false if it never gets there. */
    private boolean drawer(boolean open) {
        DrawerLayout drawer = main.findViewById(R.id.activity_main);
        return host.waitFor(() -> {
            // computeScroll advances the drawer's settle animation by one step, and calling it on
            // every poll is what moves the drawer toward its target state here.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        }, 3000);
    }

    /** The latest shown dialog if it is the rate dialog and still showing, else null. */
    private static View rateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as absent; a showing dialog without the rating bar, such as
        // the exit dialog, also gives null.
        View root = d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
        return root == null || root.findViewById(R.id.dialog_rating_rating_bar) == null ? null : root;
    }

    @Test
    public void drawerButtonOpensTheDrawerAndAboutClosesItAndOpensAbout() {
        main = mainScreen();
        main.findViewById(R.id.share_us_tv).performClick();
        assertTrue(drawer(true));
        pick(R.id.nav_about);
        assertTrue(drawer(false));
        assertNotNull(host.waitForScreen(Aboutus_Activity.class, 5000));
    }

    @Test
    public void shareAndContactUsSendTheirIntents() {
        main = mainScreen();
        pick(R.id.nav_share);
        // host.started keeps every started intent in order, so its last entry is the one this item
        // just sent.
        Intent share = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download Velbenia VPN : " + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        pick(R.id.nav_contact_us);
        Intent chooser = host.started.get(host.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void privacyAndTermsLoadTheirBundledPages() {
        main = mainScreen();
        pick(R.id.nav_privacy);
        WebView web = host.waitForScreen(Privacy_policy_Activity.class, 5000).findViewById(R.id.webview);
        assertEquals("file:///android_res/raw/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // Back finishes the privacy screen; the host removes it and resumes MainActivity before
        // the terms item is picked.
        host.back();
        host.waitForScreen(MainActivity.class, 5000);
        pick(R.id.nav_terms);
        web = host.waitForScreen(Terms_conditions_Activity.class, 5000).findViewById(R.id.webview);
        assertEquals("file:///android_res/raw/termsandconditions.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backClosesTheDrawerFirstThenTheExitDialogCancelsRatesOrExits() {
        main = mainScreen();
        main.findViewById(R.id.share_us_tv).performClick();
        assertTrue(drawer(true));
        // With the drawer open, Back only closes it and shows no dialog; the next Back, with the
        // drawer closed, opens the exit dialog.
        host.back();
        assertTrue(drawer(false));
        assertNull(ShadowDialog.getLatestDialog());

        host.back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cancel_rate).performClick();
        assertFalse(exit.isShowing());

        // The same exit dialog instance is shown again, so its buttons are clicked through the
        // earlier reference.
        host.back();
        exit.findViewById(R.id.rating).performClick();
        host.run();
        assertNotNull(rateDialog());
        exit.findViewById(R.id.rate).performClick();
        assertFalse(exit.isShowing());
        // Leaving through the exit dialog moves the task to the back without finishing
        // MainActivity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateOpensTheStoreFromFourStarsAndSendsFeedbackBelow() {
        main = mainScreen();
        pick(R.id.nav_rate);
        View rate = rateDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_rating_rating_bar)).setRating(3);
        assertEquals(View.VISIBLE, rate.findViewById(R.id.dialog_rating_feedback).getVisibility());
        ((TextView) rate.findViewById(R.id.dialog_rating_feedback)).setText("too slow");
        rate.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        assertTrue(host.waitFor(() -> server.feedback.contains("too slow"), 10000));
        assertNull(rateDialog());

        // The count is taken before the tap, so the store intent sits at index before; a rating of
        // 4 closes the dialog and starts exactly one intent.
        int before = host.started.size();
        main.findViewById(R.id.rate_us_tv).performClick();
        ((RatingBar) rateDialog().findViewById(R.id.dialog_rating_rating_bar)).setRating(4);
        host.run();
        assertNull(rateDialog());
        assertEquals(before + 1, host.started.size());
        Intent store = host.started.get(before);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void theRatePromptShowsFromTheThirdStartAndOpenCountGrowsByOneAndSendsItsFeedback() {
        // Each pass opens the main screen again: open_count in app_data rises by one per open and
        // the prompt shows only on the third. Finishing MainActivity and running the host between
        // passes removes it, so the next mainScreen() returns a new instance.
        for (int start = 1; start <= 3; start++) {
            main = mainScreen();
            assertEquals(start >= 3, rateDialog() != null);
            assertEquals(start, main.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("open_count", 0));
            if (start < 3) {
                main.finish();
                host.run();
            }
        }
        View prompt = rateDialog();
        ((RatingBar) prompt.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        ((TextView) prompt.findViewById(R.id.dialog_rating_feedback)).setText("no servers in my country");
        prompt.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        assertTrue(host.waitFor(() -> server.feedback.contains("no servers in my country"), 10000));
    }
}
