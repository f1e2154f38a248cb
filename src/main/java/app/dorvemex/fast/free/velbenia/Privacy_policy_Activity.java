/*
 * Shows the privacy policy in a WebView with JavaScript enabled. The page is an HTML file bundled
 * as a raw resource, and a back button acts like the system back key.
 */
package app.dorvemex.fast.free.velbenia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvemex.fast.free.velbenia.R;

public class Privacy_policy_Activity extends AppCompatActivity {
    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_policy_velbenia);
        this.backButton = findViewById(R.id.back_home);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Privacy_policy_Activity.this.onBackPressed();
            }
        });
        this.webView = findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("file:///android_res/raw/privacypolicy.html");
    }
}
