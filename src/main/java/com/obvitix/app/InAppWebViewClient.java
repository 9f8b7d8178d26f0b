/*
 * Keeps each link the user follows inside the same WebView, and first copies the current page's
 * title into the activity title.
 */
package com.obvitix.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InAppWebViewClient extends WebViewClient {

    final MainActivity activity;

    InAppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.activity.setTitle(this.activity.webView.getTitle());
        view.loadUrl(url);
        // Returning true tells the WebView the navigation was handled here, so no outside browser
        // is asked.
        return true;
    }
}
