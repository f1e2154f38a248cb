/*
 * Shows the terms and conditions as an HTML page bundled in res/raw, loaded into a WebView with
 * JavaScript enabled, and makes the back icon act like the system back action.
 */
package app.dorvemex.fast.free.velbenia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorvemex.fast.free.velbenia.R;

public class Terms_conditions_Activity extends androidx.appcompat.app.AppCompatActivity {
    private ImageView backButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions_velbenia);

        backButton = findViewById(R.id.back_home);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The android_res path reads the raw resource from the installed package, so no network
        // access is needed.
        webView.loadUrl("file:///android_res/raw/termsandconditions.html");

    }



}
