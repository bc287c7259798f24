/*
 * Shows the privacy policy page bundled in the app's assets in a full-screen WebView with
 * JavaScript enabled, sending store links to an outside app instead of loading them in place.
 */
package com.galrimex.jacket.men.photo.suit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class App_Privacy_Policy extends AppCompatActivity {

    WebView browser;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_policy);
        setTitle("Privacy App_Privacy_Policy");
        browser = findViewById(R.id.webView3);
        assert browser != null;
        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebViewClient(new PolicyWebViewClient());
        browser.loadUrl("file:///android_asset/Privacy_Policy.html");
        browser.setWebChromeClient(new PolicyChromeClient());
    }

    // Opens store links outside the WebView
    class PolicyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the WebView's own load once the intent has started. Any other
            // URL, or null, returns false so the WebView loads it itself. If no app can handle the
            // intent, startActivity throws ActivityNotFoundException.
            if (url != null && url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url != null && url.startsWith("https://play.google.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }

    class PolicyChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, int progress) {
            // Only forwards progress to the base class; nothing on screen is driven from here.
            super.onProgressChanged(view, progress);
        }

    }
}
