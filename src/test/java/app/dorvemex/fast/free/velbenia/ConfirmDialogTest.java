/*
 * Checks the prompt another installed app gets when it asks to use this app's VPN. Each test
 * installs a fake package, builds ConfirmDialog with that package as caller, drives the
 * AlertDialog it shows and then reads the allow-list back through AllowedPackageStore. host.run()
 * follows each button click so that posted work ends before the result code and the allow-list are
 * checked.
 */
package app.dorvemex.fast.free.velbenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import app.dorvemex.fast.free.velbenia.api.AllowedPackageStore;
import app.dorvemex.fast.free.velbenia.api.ConfirmDialog;

import com.dorvemex.fast.free.velbenia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ConfirmDialogTest extends AppTest {
    private static final String OTHER = "org.example.other";

    /** ConfirmDialog as another installed app starts it for a result (caller null: not for a result). */
    private ConfirmDialog start(String caller) {
        PackageInfo info = new PackageInfo();
        info.packageName = OTHER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTHER;
        info.applicationInfo.nonLocalizedLabel = "Other App";
        // The asserted prompt names the caller by this label, so the package is installed before
        // the activity is set up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ActivityController<ConfirmDialog> c = Robolectric.buildActivity(ConfirmDialog.class);
        // The calling package goes onto the shadow before setup() runs onCreate; a null caller
        // stands for a plain start, not for a result.
        shadowOf(c.get()).setCallingPackage(caller);
        return c.setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean allowed(Activity a) {
        return new AllowedPackageStore(a).loadPackages().contains(OTHER);
    }

    @Test
    public void okIsEnabledOnlyWhenTickedAndAllowsTheCaller() {
        ConfirmDialog confirm = start(OTHER);
        assertEquals("Other App wants to use Velbenia VPN's VPN. Allow it?", ((TextView) dialog().findViewById(R.id.prompt)).getText().toString());
        Button ok = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        dialog().findViewById(R.id.check).performClick();
        assertTrue(ok.isEnabled());
        ok.performClick();
        host.run();
        assertTrue(allowed(confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void cancelAndBackRefuseAndNoCallerJustFinishes() {
        ConfirmDialog confirm = start(OTHER);
        dialog().findViewById(R.id.check).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.run();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());

        confirm = start(OTHER);
        // Back, with neither the checkbox nor a button touched, must also give RESULT_CANCELED and
        // leave OTHER off the stored list.
        confirm.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
        assertFalse(allowed(confirm));

        // Clears the dialogs of the earlier starts, so the null check below sees only what the
        // caller-less start shows.
        ShadowDialog.reset();
        confirm = start(null);
        assertTrue(confirm.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
