/*
 * Exercises MainActivity under Robolectric across its lifecycle and input: the first page load and
 * WebView settings, back-key handling, the options menu, the connectivity check on resume, and
 * cookie cleanup on destroy. Each test starts the activity through one shared controller, which
 * later drives pause, resume, stop and destroy on that same instance. site() is package-visible so
 * ProgressChromeClientTest can build URLs on the configured site.
 */
package com.obvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Keeping the controller, not just the activity, lets a test push the same instance through
     * further lifecycle steps after start().
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private MainActivity start() {
        return controller.setup().get();
    }

    static String site(MainActivity activity) {
        return activity.getString(R.string.website_url);
    }

    @Test
    public void launchShowsTheSite() {
        MainActivity activity = start();
        String loaded = shadowOf(activity.webView).getLastLoadedUrl();
        System.out.println("MainActivity started, loaded " + loaded);

        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(site(activity), loaded);
        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        // With LOAD_NO_CACHE the WebView ignores its cache and fetches pages from the network each
        // time.
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(activity.getColor(R.color.status_bar), activity.getWindow().getStatusBarColor());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesBackThenRunsThePageScriptOrAsksToExit() {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(activity.webView);
        // Two history entries give the first back press somewhere to go, and after one goBack the
        // current URL is the site root.
        web.pushEntryToHistory(site(activity));
        web.pushEntryToHistory(site(activity) + "page");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(site(activity), activity.webView.getUrl());

        // With no earlier entry left and the site URL showing, back is handed to the page's back()
        // function and no dialog opens.
        activity.onBackPressed();
        assertEquals("javascript:back()", web.getLastLoadedUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An off-site URL with back history disabled makes the next press open the exit dialog
        // instead.
        web.pushEntryToHistory("http://example.org/");
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void menuHomeReloadsTheSiteAndExitAsks() {
        MainActivity activity = start();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Home", menu.findItem(R.id.home).getTitle());
        assertEquals("Exit", menu.findItem(R.id.exit).getTitle());

        // Loading another URL first means the home item must actually change the page for the
        // assertion to pass.
        activity.webView.loadUrl("http://example.org/");
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.home)));
        assertEquals(site(activity), shadowOf(activity.webView).getLastLoadedUrl());

        // Checking for no dialog first shows that the dialog seen afterwards came from the exit
        // item.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.exit)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void resumingOfflineToastsAndFinishes() {
        MainActivity activity = start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reports no connection, and the pause and resume cycle makes the
        // activity run its check again.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals("This application requires an internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseResumeKeepsRunningAndDestroyDropsSessionCookies() {
        MainActivity activity = start();
        controller.pause().resume();
        assertFalse(activity.isFinishing());

        // CookieManager.getInstance is shared across the process, so the cookies set here are the
        // ones the activity sees.
        CookieManager cookies = CookieManager.getInstance();
        String site = site(activity);
        cookies.setCookie(site, "session=1");
        // The Expires attribute makes this cookie persistent, while session=1 has none and lives
        // only for the session.
        cookies.setCookie(site, "kept=2; Expires=Wed, 01 Jan 2099 00:00:00 GMT");
        // After full teardown the persistent cookie must remain and the session one must be gone.
        controller.pause().stop().destroy();
        String left = cookies.getCookie(site);
        assertNotNull(left);
        assertFalse(left.contains("session=1"));
        assertTrue(left.contains("kept=2"));
    }
}
