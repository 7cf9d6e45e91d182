/*
 * Builds one web screen per test against a fresh MockWebServer. The constructor starts the server,
 * points the EasyHttp singleton's base URL at it, grants the listed permissions and only then
 * creates the activity, so the screen's requests reach that server. Tests drive the page side
 * through call and scan, queue replies with answer, read what was sent with request and read the
 * last load with url. Network answers arrive on OkHttp threads, while UI work waits on
 * Robolectric's paused main looper, so request and until switch between polling and draining the
 * looper.
 */
package com.ralmerex.logisticsandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zhouyou.http.EasyHttp;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the API server (MockWebServer) and the page of a web screen started as the app starts it. */
class WebPage {
    static final String H5 = "https://webapp.example/#";
    final MockWebServer server = new MockWebServer();
    final MajorWebActivity activity;
    final WebView inner;

    WebPage(String... granted) {
        this(new Intent(RuntimeEnvironment.getApplication(), MajorWebActivity.class), granted);
    }

    WebPage(Intent intent, String... granted) {
        QueueDispatcher dispatcher = new QueueDispatcher();
        // With fail-fast set, a request that finds no queued reply gets this empty JSON object at
        // once instead of waiting, so tests enqueue only the replies they check.
        dispatcher.setFailFast(new MockResponse().setBody("{}"));
        server.setDispatcher(dispatcher);
        try {
            server.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The base URL belongs to the singleton, so a second WebPage in the same test sends all
        // later requests to its own server.
        EasyHttp.getInstance().setBaseUrl(server.url("/").toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        activity = Robolectric.buildActivity(MajorWebActivity.class, intent).setup().get();
        inner = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0);
    }

    /** The page calls the bridge. */
    void call(String method, String params) {
        // APPParams is put in raw and the method name is not escaped, so params must itself be
        // valid JSON. For example, call("clearSession", "{}") sends
        // {"MethodName":"clearSession","APPParams":{}}.
        activity.AndroidTransfer("{\"MethodName\":\"" + method + "\",\"APPParams\":" + params + "}");
    }

    void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    RecordedRequest request() throws InterruptedException {
        // Makes up to 500 tries of a 10 ms wait, about five seconds, and idles the looper between
        // tries so that posted work which sends the request can run. Each request is taken from
        // the server's queue, so a later call returns the next one.
        for (int i = 0; i < 500; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request");
    }

    String url() {
        return shadowOf(inner).getLastLoadedUrl();
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads). */
    static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so the method returns at once if it already
        // holds. After 500 rounds of idling plus a 10 ms sleep, the last assert fails with "timed
        // out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    static void idleFor(long millis) {
        // Moves the paused looper's clock forward and runs the delayed tasks that fall due; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page's scanner call, granted camera, answered with a code. */
    void scan(String method, String params, String code) {
        call(method, params);
        // This takes the scanner intent that the call started from the queue; the call must have
        // started an activity, or the intent is null.
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        // Delivers RESULT_OK with the scanned text in the code_info extra.
        shadowOf(activity).receiveResult(scanner, MajorWebActivity.RESULT_OK, new Intent().putExtra("code_info", code));
    }

    static final String CAMERA = Manifest.permission.CAMERA;
}
