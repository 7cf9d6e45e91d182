/*
 * Checks how the app launches. With storage and coarse-location permission granted, the splash
 * screen starts the web screen exactly two seconds later and finishes, and that screen opens the
 * login page. If a permission is refused, the splash screen shows a toast and finishes. A start
 * that only brings the task to the front finishes at once without asking for permissions.
 * Robolectric's paused main looper lets each test move the clock forward by hand.
 */
package com.ralmerex.logisticsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the app from the manifest, then the splash screen, through to the web screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void grantedPermissionsOpenTheWebScreenAfterTwoSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // Granting both permissions first means the permission request emits true at once, with no
        // dialog, so only the timer stands between the splash screen and the web screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms is just short of the delay, so nothing may have started yet; peek leaves the
        // queue as it is, and the next 100 ms bring the clock to 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MajorWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity web = Robolectric.buildActivity(MajorWebActivity.class, next).setup().get();
        // web_view is the X5 WebView class, a FrameLayout whose child 0 is the system WebView that
        // records the loads.
        WebView inner = (WebView) ((ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0);
        assertEquals("https://webapp.example/#/login", shadowOf(inner).getLastLoadedUrl());
    }

    @Test
    public void refusedPermissionsToastAndFinish() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No permission was granted here, so the splash screen added the headless RxPermissions
        // fragment. Calling its result hook with request code 42 and one denial makes it emit
        // false, because every result must be granted.
        splash.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertEquals("正常运行APP，需同意必要权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void broughtToFrontFinishesAtOnce() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a start that only brought an existing task to the
        // front. The splash screen must finish before it requests anything, so no RxPermissions
        // fragment is ever added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(splash.getFragmentManager().findFragmentByTag("RxPermissions"));
    }
}
