/*
 * Displays one page: the intent's "title" extra sets the window title, and its "url" extra loads
 * into a WebView built in code that fills the screen.
 */
package com.zalteza.android;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page in the extra "url" under the extra "title".
 */
public class KcHtmlActivity extends KcBaseLibActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
