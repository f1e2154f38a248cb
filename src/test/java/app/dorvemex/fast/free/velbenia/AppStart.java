/*
 * Each step clicks a view, waits through Host for the next screen or dialog, and then captures it
 * with screen. The shots counter, shared across those calls, numbers the saved files in the order
 * they were taken. The server is started before the first step and stopped whether or not a step
 * fails.
 */
package app.dorvemex.fast.free.velbenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvemex.fast.free.velbenia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import data.CountryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StandInServer;

/**
 * The start: the app under Robolectric as a device runs it, from the launcher intent, with the
 * stand-in server up. A user's first session: the splash, the main screen, the location list, a
 * connection to "USA, New York City" and its report, the main screen while connected, the
 * disconnect and its report. Prints each screen it reaches and saves a PNG of it under
 * target/screens. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Counts the saved screens. Its value becomes each file's leading number, so the two "main"
     * shots land in different files: 2-main.png and 8-main.png.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.startAll();
        try {
            Host host = new Host();
            screen("splash", host.launch().getWindow().getDecorView());
            MainActivity main = host.waitForScreen(MainActivity.class, 30000);
            screen("main", main.getWindow().getDecorView());

            main.findViewById(R.id.imageView7).performClick();
            host.run();
            Dialog list = ShadowDialog.getLatestDialog();
            screen("location list", list.getWindow().getDecorView());
            // The entry's index in CountryData.names is used as its adapter position in the list.
            int usa = Arrays.asList(CountryData.names).indexOf("USA, New York City");
            RecyclerView rv = list.findViewById(R.id.rv);
            rv.scrollToPosition(usa);
            // A row has a view holder only once it is laid out after the scroll, so the click
            // waits until one exists.
            host.waitFor(() -> rv.findViewHolderForAdapterPosition(usa) != null, 5000);
            rv.findViewHolderForAdapterPosition(usa).itemView.performClick();

            Activity report = host.waitForScreen(ConnectionReports_boltvpn.class, 15000);
            // The condition is never true, so the wait lasts its whole limit. This gives the
            // report time to fill in before the shot.
            host.waitFor(() -> false, 3000);
            screen("connection report", report.getWindow().getDecorView());

            host.back();
            main = host.waitForScreen(MainActivity.class, 5000);
            host.waitFor(() -> false, 3000);
            screen("main, connected", main.getWindow().getDecorView());

            main.findViewById(R.id.img_stts).performClick();
            host.run();
            // The latest dialog here is the one that img_stts opens. Its positive button confirms
            // the disconnect.
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            screen("disconnect dialog", ask.getWindow().getDecorView());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            report = host.waitForScreen(DisconnectionReports_boltvpn.class, 15000);
            host.waitFor(() -> false, 3000);
            screen("disconnection report", report.getWindow().getDecorView());

            host.back();
            screen("main", host.waitForScreen(MainActivity.class, 5000).getWindow().getDecorView());
        } finally {
            // Runs even when a step throws, so the server never outlives the test.
            server.stopAll();
        }
    }

    /** Prints the screen's name and its named texts, and saves it as a PNG. */
    private void screen(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen: " + name + texts);
        // 720 by 1280 pixels is the configured 360dp by 640dp at xhdpi's density of 2. The view is
        // laid out at that full size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each run of non-word characters becomes "-". For example, the fifth shot, "main,
        // connected", is saved as 5-main-connected.png.
        File file = new File("target/screens/" + (++shots) + "-" + name.replaceAll("\\W+", "-") + ".png");
        // Creates target/screens on the first shot; after that the call finds the folder already
        // there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with all its children, so hidden text never
        // reaches the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are listed. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so texts print in the view tree's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
