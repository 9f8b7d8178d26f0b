/*
 * Hosts one WebView that shows the site named by the website_url string resource, and routes the
 * back key, the menu and lifecycle events through it. onCreate styles the system bars, wires
 * InAppWebViewClient and ProgressChromeClient, sets up the WebView settings and loads the site.
 * Both helper classes read the shared webView field. The back key first walks the WebView history.
 * When the history is empty it calls the page's own back() script on the site, or asks to quit on
 * any other page. Each resume closes the activity if no network is connected.
 */
package com.obvitix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class MainActivity extends Activity {
    /**
     * Assigned in onCreate; the two client classes reach the page through this field.
     */
    WebView webView;

    @SuppressLint("NewApi")
    private void blockUniversalFileAccess(WebSettings settings) {
        // The version check keeps this call off older platform levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    @SuppressLint("NewApi")
    private void enableWebDebugging() {
        // Remote web debugging
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static, process-wide switch that lets desktop Chrome inspect every WebView
            // in the app on API 19 and up.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void runJavascript(String javascript) {
        // Runs the script in the current page through a javascript: URL, with the text appended as
        // is, so callers pass complete script.
        webView.loadUrl("javascript:" + javascript);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network and a network that is not yet connected both count as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void confirmExit() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage("Are you sure you want to quit?");
        adb.setPositiveButton("Yes", new ExitDialogListener(this));
        adb.setNegativeButton("No", null);
        adb.show();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            String url = getResources().getString(R.string.website_url).replace("http://", "").replace("/", "");

            // When the current URL contains that host, the page's own back() script decides what
            // happens; on other pages the user is asked to quit.
            if (webView.getUrl().contains(url)) {
                runJavascript("back()");
            } else {
                this.confirmExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.app_name));

        // Bar colours need API 21. Any failure here is swallowed so start-up goes on, for example
        // when there is no action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.title_bar)));
                Window window = this.getWindow();
                // The status bar colour only shows once translucency is cleared and bar
                // backgrounds are enabled.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            } catch (Exception e) {
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.websiteview);

        // This must run before the client setup below, because those clients read this field.
        this.webView = findViewById(R.id.webView);

        // Link clicks go through InAppWebViewClient, so they open here and not in a browser.
        this.webView.setWebViewClient(new InAppWebViewClient(this));

        WebSettings webSettings = webView.getSettings();

        this.enableWebDebugging();
        this.blockUniversalFileAccess(webSettings);

        webSettings.setJavaScriptEnabled(true);

        // No aggressive caching!
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Support zoom levels.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Any exception here is ignored so the rest of the setup still runs.
        try {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        } catch (Exception e) {
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The transparent background lets the layout show behind the page until it paints.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Update TitleBar and ProgressBar
        // when the WebView loads/updates something
        webView.setWebChromeClient(new ProgressChromeClient(this));

        // The first load; ProgressChromeClient shows the loading view until progress reaches 100.
        webView.loadUrl(getResources().getString(R.string.website_url));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Only session cookies are dropped when the activity is destroyed, and errors are
            // ignored.
            CookieManager.getInstance().removeSessionCookie();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the item was handled here; only ids other than home and exit go to the
        // superclass.
        boolean ended = true;
        int id = item.getItemId();

        if (id == R.id.home) {
            // Home loads the start URL as a new page on top of the existing history.
            webView.loadUrl(getResources().getString(R.string.website_url));
        } else if (id == R.id.exit) {
            confirmExit();
        } else {
            ended = super.onOptionsItemSelected(item);
        }
        return ended;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cookie syncing pauses here and restarts in onResume.
            android.webkit.CookieSyncManager.getInstance().stopSync();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            android.webkit.CookieSyncManager.getInstance().startSync();
        } catch (Exception e) {
        }

        // This also runs on the first resume after onCreate, so starting offline or losing the
        // network while away closes the app.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "This application requires an internet connection", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
