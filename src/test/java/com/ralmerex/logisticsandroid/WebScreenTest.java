/*
 * Drives the web screen the way its page does, through the JavaScript bridge and the WebView
 * client callbacks. Each test then checks the stored values, the requests on the mock server, the
 * toasts and the inner WebView. A login saves the credentials and uploads the push client id with
 * the session headers, at once if an id is stored and after twenty seconds if not; the next start
 * replays the login into the page once. Logout clears the stored credentials, and a load error
 * swaps in an error page. navTo opens a new screen with a title, and the back key follows a URL
 * map, then history, then moves the task to the back.
 */
package com.ralmerex.logisticsandroid;

import static com.ralmerex.logisticsandroid.WebPage.H5;
import static com.ralmerex.logisticsandroid.WebPage.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3 and 17: the web screen, login and logout from the page, the back key. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    /**
     * The user name holds a quote and the password a backslash (the JSON p\\w decodes to p\w), so
     * the replay below shows that a'b becomes a\'b and p\w becomes p\\w inside the JavaScript
     * string.
     */
    private static final String SESSION = "{\"session\":\"s1\",\"userId\":7,\"userName\":\"a'b\",\"password\":\"p\\\\w\",\"userType\":\"receiver\"}";

    @Test
    public void loginIsSavedSentAndReplayedOnceByTheNextStart() throws Exception {
        // Because a client id is already stored, the upload goes out without the twenty-second
        // wait used in the next test.
        SharedPrefs.put("clientid", "cid1");
        WebPage first = new WebPage();
        first.answer("{\"success\":true}");
        first.call("saveSession", SESSION);
        // No log message may contain the quoted key "password", so the raw session JSON must never
        // be logged.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("\"password\"")));
        RecordedRequest sent = first.request();
        // The upload goes to saveGtClientId with the session's session and userId as headers and
        // the stored client id as the JSON body.
        assertEquals("/v1/user/saveGtClientId", sent.getRequestUrl().encodedPath());
        assertEquals("s1", sent.getHeader("session"));
        assertEquals("7", sent.getHeader("userId"));
        assertEquals("{\"gtClientId\":\"cid1\"}", sent.getBody().readUtf8());

        // A second screen plays the next app start and finds the saved credentials.
        WebPage next = new WebPage();
        View bar = next.activity.findViewById(R.id.myProgressBar);
        // Progress below 100 shows the bar, and progress 100 hides it.
        shadowOf(next.inner).getWebChromeClient().onProgressChanged(next.inner, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(next.inner).getWebChromeClient().onProgressChanged(next.inner, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("javascript:autoLogin('a\\'b','p\\\\w')", next.url());
        // The replay happens only once: a later load that reaches 100 keeps its own URL as the
        // last load.
        next.inner.loadUrl(H5 + "/billingIndex");
        shadowOf(next.inner).getWebChromeClient().onProgressChanged(next.inner, 100);
        assertEquals(H5 + "/billingIndex", next.url());
    }

    @Test
    public void withoutClientIdTheIdIsSentAfterTwentySecondsAndAFailureToasts() throws Exception {
        SharedPrefs.put("clientid", "");
        WebPage page = new WebPage();
        // The only queued reply is a 500, so the delayed upload fails and must raise the toast
        // asking the user to log in again.
        page.server.enqueue(new MockResponse().setResponseCode(500));
        page.call("saveSession", SESSION);
        // 19 s of looper time send nothing; the next second reaches 20 s and the upload goes out.
        WebPage.idleFor(19000);
        assertEquals(0, page.server.getRequestCount());
        WebPage.idleFor(1000);
        page.request();
        // The failure is reported on an OkHttp thread and posted back, so until keeps idling the
        // looper until the toast shows.
        until(() -> "推送服务异常，需重新登陆".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutClearsTheCredentialsAndStopsTheUpload() throws Exception {
        SharedPrefs.put("clientid", "cid1");
        WebPage page = new WebPage();
        page.call("saveSession", "{\"session\":\"s\",\"userId\":1,\"userName\":\"u\",\"password\":\"p\",\"userType\":\"driver\",\"carId\":3}");
        page.call("clearSession", "{}");
        assertEquals("", SharedPrefs.get("username"));
        assertEquals("", SharedPrefs.get("password"));
        // After the logout and 20 s of looper time exactly one request arrives, the client-id
        // upload; the 300 ms wait for a second one must come back empty.
        WebPage.idleFor(20000);
        assertEquals("/v1/user/saveGtClientId", page.request().getRequestUrl().encodedPath());
        assertNull(page.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void loadErrorShowsTheErrorPageAndRefreshReloads() {
        WebPage page = new WebPage();
        ViewGroup llWeb = page.activity.findViewById(R.id.ll_web);
        View x5 = page.activity.findViewById(R.id.web_view);
        // The error code, description and URL go through the older error callback, which reaches
        // the client with the same values.
        shadowOf(page.inner).getWebViewClient().onReceivedError(page.inner, -2, "down", H5 + "/login");
        assertEquals(page.activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // The error page takes child 0 of ll_web in place of the X5 view; its refresh button puts
        // that view back and reloads it exactly once.
        llWeb.getChildAt(0).findViewById(R.id.btn_refresh).performClick();
        assertSame(x5, llWeb.getChildAt(0));
        assertEquals(1, shadowOf(page.inner).getReloadInvocations());
        // The newer overload must show the error page again too; the client gets new empty request
        // and error objects, not these nulls.
        shadowOf(page.inner).getWebViewClient().onReceivedError(page.inner, null, null);
        assertTrue(llWeb.getChildAt(0).findViewById(R.id.btn_refresh) != null);
    }

    @Test
    public void navToLoadsTheGivenUrlWithItsTitle() {
        WebPage first = new WebPage();
        // navTo only starts an intent; building a WebPage from that intent shows the URL the new
        // screen loads and the title it shows.
        MajorWebActivity.navTo(first.activity, "账单", H5 + "/billingIndex");
        Intent intent = shadowOf(first.activity).getNextStartedActivity();
        WebPage page = new WebPage(intent);
        assertEquals(H5 + "/billingIndex", page.url());
        assertEquals("账单", ((TextView) page.activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void backKeyFollowsTheUrlMapThenHistoryThenMovesToBack() {
        WebPage page = new WebPage();
        // A known deep path maps to its parent: waybill?orderId=1 goes back to dispatching, and
        // billingIndex/newbill goes back to billingIndex. onKeyDown returns true to mark the key
        // as handled.
        page.inner.loadUrl(H5 + "/chauffeurIndex/dispatching/waybill?orderId=1");
        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(H5 + "/chauffeurIndex/dispatching", page.url());
        page.inner.loadUrl(H5 + "/billingIndex/newbill");
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(H5 + "/billingIndex", page.url());

        // For a URL that is not in the map, back uses WebView history. The two pushed entries let
        // the view go back, and goBack lands on the earlier entry without moving the task.
        shadowOf(page.inner).pushEntryToHistory(H5 + "/billingIndex");
        shadowOf(page.inner).pushEntryToHistory(H5 + "/some/page");
        page.inner.loadUrl(H5 + "/some/page");
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(H5 + "/billingIndex", page.inner.getUrl());
        assertTrue(!shadowOf(page.activity).isTaskMovedToBack());

        // On the login page, back neither maps nor goes back in history; it moves the task to the
        // back.
        page.inner.loadUrl(H5 + "/login");
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shadowOf(page.activity).isTaskMovedToBack());
    }
}
