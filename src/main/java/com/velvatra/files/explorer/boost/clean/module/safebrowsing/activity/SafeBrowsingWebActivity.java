/*
 * Shows a web page in a WebView for safe browsing. start passes the user's input as an extra,
 * onCreate turns it into an address with toUrl, and back steps through the page history before
 * leaving.
 */
package com.velvatra.files.explorer.boost.clean.module.safebrowsing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser page of safe browsing: loads the address handed to start(), or searches for
 * the text when it is not an address.
 */
public class SafeBrowsingWebActivity extends Activity {
    private static final String EXTRA_URL = "extra_url";
    private WebView webView;

    public static void start(Context context, String urlOrKeyword) {
        Intent intent = new Intent(context, SafeBrowsingWebActivity.class);
        intent.putExtra(EXTRA_URL, urlOrKeyword);
        if (context instanceof Activity) {
            // The entry screen shows the result page when the browse ends (request 100).
            ((Activity) context).startActivityForResult(intent, 100);
            return;
        }
        // A non-activity context has no task to join, so the screen gets a new one and no result
        // comes back.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static String toUrl(String input) {
        // Null becomes empty text, which ends in a search for nothing.
        String text = input == null ? "" : input.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            return text;
        }
        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return "https://" + text;
        }
        // Anything else is searched for, encoded: "cats and dogs" gives q=cats%20and%20dogs.
        return "https://www.google.com/search?q=" + Uri.encode(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(toUrl(getIntent().getStringExtra(EXTRA_URL)));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
