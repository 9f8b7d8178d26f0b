/*
 * Checks that the WebViewClient installed by MainActivity keeps link navigation inside the app's
 * own WebView.
 */
package com.obvitix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppWebViewClientTest {

    @Test
    public void linksLoadInsideTheApp() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String link = "http://example.org/other";
        // A true result means the client handled the URL itself, and the next assertion shows it
        // did so by loading it into the same WebView.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, link));
        assertEquals(link, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
