/*
 * Checks the page's photo and navigation calls. A photo call with both permissions starts the
 * camera with an output file. The test writes a rotated JPEG there, and the activity sends it back
 * to the page through photoFun as a base64 data URI. Navigation shows a map chooser that opens
 * Gaode or Baidu by URI when installed, or shows a toast when not.
 */
package com.ralmerex.logisticsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: a photo for the page, and map navigation. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAndMapTest {

    @Test
    public void photoIsTakenTurnedUprightAndHandedToThePage() throws Exception {
        // The page is built with the camera and storage permissions, so photo goes straight to the
        // capture intent.
        WebPage page = new WebPage(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.call("photo", "{}");
        Intent capture = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is found by its last path segment inside the app's external pictures
        // folder, where the test writes the shot itself.
        String path = new File(page.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment()).getPath();
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The EXIF tag says rotate 90, so turning the 80 × 40 shot upright gives 40 × 80. The 20 ×
        // 40 image the page receives is that size halved.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        shadowOf(page.activity).receiveResult(capture, Activity.RESULT_OK, null);
        String prefix = "javascript:photoFun('data:image/jpeg;base64,";
        assertTrue(page.url().startsWith(prefix));
        // Strips the data URI prefix and the closing two characters before decoding.
        byte[] jpeg = Base64.decode(page.url().substring(prefix.length(), page.url().length() - 2), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(20, sent.getWidth());
        assertEquals(40, sent.getHeight());
    }

    @Test
    public void refusedCameraToasts() {
        // Without granted permissions the call goes through the RxPermissions fragment, and a
        // denial delivered to that fragment ends in a toast.
        WebPage page = new WebPage();
        page.call("photo", "{}");
        page.activity.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限拒绝", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a bare package so the app's installed check finds that map app.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void navigationOpensTheMapAppAtThePointOrSearchesTheAddress() {
        WebPage page = new WebPage();
        // gps is given as longitude then latitude, and the Gaode URI swaps them into lat=22.54 and
        // lon=113.94. When a point is given, the tips text stays hidden.
        page.call("navigation", "{\"gps\":\"113.94,22.54\",\"addr\":\"南山\"}");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, popup.findViewById(R.id.map_tips).getVisibility());
        // Baidu is not installed yet, so its button only shows a toast.
        popup.findViewById(R.id.baidu_map).performClick();
        assertEquals(page.activity.getString(R.string.no_map_tips), ShadowToast.getTextOfLatestToast());
        install("com.autonavi.minimap");
        popup.findViewById(R.id.gaode_map).performClick();
        assertFalse(popup.isShowing());
        assertEquals("androidamap://navi?sourceApplication=com.ralmerex.logisticstticar&lat=22.54&lon=113.94&dev=1&style=2",
                shadowOf(page.activity).getNextStartedActivity().getDataString());

        install("com.baidu.BaiduMap");
        // With an empty gps the tips show, and Baidu searches with the address as the destination.
        page.call("navigation", "{\"gps\":\"\",\"addr\":\"南山\"}");
        popup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.map_tips).getVisibility());
        popup.findViewById(R.id.baidu_map).performClick();
        assertEquals("baidumap://map/direction?destination=南山&src=com.ralmerex.logisticstticar",
                shadowOf(page.activity).getNextStartedActivity().getDataString());

        page.call("navigation", "{\"gps\":\"\",\"addr\":\"南山\"}");
        popup = ShadowDialog.getLatestDialog();
        // Cancel closes the chooser.
        popup.findViewById(R.id.cancel_map).performClick();
        assertFalse(popup.isShowing());
    }
}
