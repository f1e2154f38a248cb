/*
 * Shows a screen with the app name and the installed version name, and a back icon that closes it.
 */
package app.dorvemex.fast.free.velbenia;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvemex.fast.free.velbenia.R;

/**
 * Shows the app name and the installed version.
 */
public class Aboutus_Activity extends AppCompatActivity {
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aboutus_velbenia);
        // back_home is an ImageView in activity_aboutus_velbenia, so a plain click listener is all
        // it needs.
        this.backButton = findViewById(R.id.back_home);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves exactly like the system back button.
                Aboutus_Activity.this.onBackPressed();
            }
        });
        String version;
        try {
            // Flags 0 ask the PackageManager for this app's own package with no extra data; only
            // versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup of the running package is not expected to fail, but if it does the text
            // still shows, ending in "Version ?".
            version = "?";
        }
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
