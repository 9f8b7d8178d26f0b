/*
 * Passes WebView events back to MainActivity. Page progress shows the loading layout until 100,
 * then hides it and copies the page title. Permission requests are granted only to pages whose
 * host matches the site URL's host.
 */
package com.obvitix.app;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

class ProgressChromeClient extends WebChromeClient {

    final MainActivity activity;

    ProgressChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onPermissionRequest(PermissionRequest request) {
        // PermissionRequest exists from API 21; older levels fall back to the default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isAppOrigin(request.getOrigin())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        } else {
            super.onPermissionRequest(request);
        }
    }

    private boolean isAppOrigin(Uri origin) {
        String appHost = Uri.parse(this.activity.getResources().getString(R.string.website_url)).getHost();
        return origin != null && appHost != null && appHost.equalsIgnoreCase(origin.getHost());
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // The loading view is looked up on each progress event, not cached.
        LinearLayout loading = this.activity.findViewById(R.id.loading);

        if (progress == 100) {
            this.activity.setTitle(this.activity.webView.getTitle());
            loading.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.VISIBLE);
        }
    }
}
