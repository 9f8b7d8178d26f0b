/*
 * Tests the WebChromeClient that MainActivity installs, covering the loading bar and the page
 * title as progress changes, and how permission requests are answered by their origin. The
 * activity and the client read from its WebView shadow are made afresh for each test. answer()
 * feeds a hand-built PermissionRequest to the client and returns what grant or deny recorded.
 */
package com.obvitix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressChromeClientTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final WebChromeClient client = shadowOf(activity.webView).getWebChromeClient();

    @Test
    public void loadingBarShowsUntilDoneThenTitleIsTaken() {
        View loading = activity.findViewById(R.id.loading);
        // Pushing a history entry gives the WebView a current page whose title the activity can
        // take once loading completes.
        shadowOf(activity.webView).pushEntryToHistory(MainActivityTest.site(activity) + "page");
        // At 40 the bar stays visible and the title is still the app name; at 100 the bar is gone
        // and the title is the WebView's.
        client.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

        client.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(activity.webView.getTitle(), activity.getTitle().toString());
    }

    @Test
    public void permissionsGoToTheSiteHostOnly() {
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // An origin with upper-case scheme and host, a port and a path is still granted the full
        // request, while another host or a null origin is denied.
        assertArrayEquals(asked, (String[]) answer("HTTP://LocalHost:9000/cam", asked));
        assertEquals("denied", answer("http://example.org/", asked));
        assertEquals("denied", answer(null, asked));
    }

    private Object answer(String origin, String[] asked) {
        // The one-element array lets the anonymous request write its result back, and it stays
        // null if the client neither grants nor denies before returning.
        Object[] answer = {null};
        client.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return origin == null ? null : Uri.parse(origin); }
            @Override public String[] getResources() { return asked; }
            @Override public void grant(String[] resources) { answer[0] = resources; }
            @Override public void deny() { answer[0] = "denied"; }
        });
        return answer[0];
    }
}
