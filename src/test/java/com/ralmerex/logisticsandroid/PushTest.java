/*
 * Checks push handling. The push service starts with the page, and the client id intent stores its
 * id in SharedPrefs. A message reloads the page, and a notification tap opens the bill page for
 * the saved user type, or leaves the page alone when no one is logged in.
 */
package com.ralmerex.logisticsandroid;

import static com.ralmerex.logisticsandroid.WebPage.H5;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.GTIntentService;
import com.ralmerex.logisticsandroid.service.IntentService;
import com.ralmerex.logisticsandroid.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the push client id, messages and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Runs the push IntentService for one action, then idles the main looper so the work it posted
     * reaches the page.
     */
    private static void push(String action) {
        Robolectric.buildIntentService(IntentService.class, new Intent(action)).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clientIdIsStoredMessagesReloadAndTapsOpenTheBillPage() {
        WebPage page = new WebPage();
        // Building the page starts PushService first, then the service intent carrying the client
        // id.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        Intent clientId = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(IntentService.class, clientId).handleIntent();
        assertEquals(clientId.getStringExtra(GTIntentService.EXTRA_DATA), SharedPrefs.get("clientid"));

        page.inner.loadUrl(H5 + "/adminIndex");
        push(GTIntentService.ACTION_MESSAGE);
        assertEquals(1, shadowOf(page.inner).getReloadInvocations());

        String[][] bills = {{"receiver", "/billingIndex/transport"}, {"driver", "/chauffeurIndex/dispatching"},
                {"serviceAdmin", "/adminIndex/billList"}};
        for (String[] bill : bills) {
            // gpsImei is set so that the driver session starts no location tracking, as
            // GpsUploadTest shows.
            page.call("saveSession", "{\"session\":\"s\",\"userId\":1,\"userType\":\"" + bill[0] + "\",\"gpsImei\":\"1\"}");
            push(GTIntentService.ACTION_NOTIFICATION_CLICKED);
            assertEquals(H5 + bill[1], page.url());
        }
        // After clearSession a tap does not navigate, so the login page stays loaded.
        page.call("clearSession", "{}");
        page.inner.loadUrl(H5 + "/login");
        push(GTIntentService.ACTION_NOTIFICATION_CLICKED);
        assertEquals(H5 + "/login", page.url());
    }
}
