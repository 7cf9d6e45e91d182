/*
 * Checks location upload for driver sessions. After saveSession, the fixes handed to the app's
 * location listener are posted to /v1/basic/carGps 10 s later and then every 5 minutes. Other
 * sessions start no tracking at all. The listener is found by reflection inside the location
 * client, so the test can call it directly instead of waiting for real fixes.
 */
package com.ralmerex.logisticsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a driver's fixes are collected and uploaded 10 s after login, then every 5 minutes. */
@RunWith(RobolectricTestRunner.class)
public class GpsUploadTest {

    /** The listener that the app registered, as the location client holds it. */
    private static AMapLocationListener listener(Object holder, int depth) throws IllegalAccessException {
        // Walks the holder's class chain up to the first java.* class, skipping static and
        // primitive fields. It returns the first field that is a listener or holds one in a
        // Collection. Otherwise it recurses into com.loc or com.amap objects while depth lasts,
        // and null means nothing was found within that depth.
        for (Class<?> c = holder.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                Object value = f.get(holder);
                if (value instanceof AMapLocationListener) return (AMapLocationListener) value;
                if (value instanceof Collection) {
                    for (Object e : (Collection<?>) value) if (e instanceof AMapLocationListener) return (AMapLocationListener) e;
                } else if (depth > 0 && value != null && value.getClass().getName().matches("com\\.(loc|amap)\\..*")) {
                    AMapLocationListener found = listener(value, depth - 1);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    /**
     * The fixed time comes back as createTime in the upload body.
     */
    private static AMapLocation fix(int error, double lng, double lat) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(error);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setTime(1520000000000L);
        return fix;
    }

    private static RecordedRequest nextGps(WebPage page) throws Exception {
        RecordedRequest request;
        // Skips any other request, such as the push client id post, until the GPS upload path
        // turns up.
        do request = page.request(); while (!request.getPath().startsWith("/v1/basic/carGps"));
        return request;
    }

    @Test
    public void driverFixesAreUploadedAndCleared() throws Exception {
        WebPage page = new WebPage();
        page.call("saveSession", "{\"session\":\"s1\",\"userId\":7,\"userType\":\"driver\",\"carId\":3,\"gpsImei\":\"\"}");
        AMapLocationListener listener = listener(page.activity.mLocationClient, 3);
        listener.onLocationChanged(fix(0, 113.94, 22.54));
        // Only the fix with error code 0 is uploaded; this one with code 12 is left out of
        // gpsList.
        listener.onLocationChanged(fix(12, 1, 1));
        WebPage.idleFor(10000);
        RecordedRequest upload = nextGps(page);
        // The upload carries the saved session and userId as headers.
        assertEquals("s1", upload.getHeader("session"));
        assertEquals("7", upload.getHeader("userId"));
        assertEquals("{\"carId\":3,\"gpsList\":[{\"createTime\":1520000000000,\"carGps\":\"113.94,22.54\"}]}",
                upload.getBody().readUtf8());
        // The second upload, five minutes later, has an empty gpsList, so the list is cleared once
        // it has been sent.
        WebPage.idleFor(5 * 60 * 1000);
        assertEquals("{\"carId\":3,\"gpsList\":[]}", nextGps(page).getBody().readUtf8());
    }

    @Test
    public void onlyADriverWithoutGpsImeiIsTracked() throws Exception {
        WebPage page = new WebPage();
        // A driver with a non-empty gpsImei is saved first, then a receiver; neither one creates a
        // location client.
        page.call("saveSession", "{\"session\":\"s1\",\"userId\":7,\"userType\":\"driver\",\"carId\":3,\"gpsImei\":\"86\"}");
        page.call("saveSession", "{\"session\":\"s1\",\"userId\":7,\"userType\":\"receiver\"}");
        WebPage.idleFor(20000);
        assertNull(page.activity.mLocationClient);
        // Each saveSession posts the push client id once, and no GPS upload follows within 300 ms.
        // takeRequest returns null on timeout.
        assertEquals("/v1/user/saveGtClientId", page.request().getRequestUrl().encodedPath());
        assertEquals("/v1/user/saveGtClientId", page.request().getRequestUrl().encodedPath());
        assertNull(page.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
