/*
 * Checks the scanner screen and every page call that scans a code. The scanner accepts only
 * numeric codes, and the camera permission is asked for first. Each mode posts the code to its own
 * endpoint, then opens a page, runs page script or shows the server message as a toast. Tests
 * queue one server answer per expected request, in order.
 */
package com.ralmerex.logisticsandroid;

import static com.ralmerex.logisticsandroid.WebPage.CAMERA;
import static com.ralmerex.logisticsandroid.WebPage.H5;
import static com.ralmerex.logisticsandroid.WebPage.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zhouyou.http.EasyHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 10: the scanner screen and the flows that scan for the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Shared session fields spliced into each call's JSON; the session value comes back as the
     * session header.
     */
    private static final String USER = "\"session\":\"s1\",\"userId\":7";

    /**
     * Compares with the latest toast; it is used inside until so that a toast which shows up later
     * still passes.
     */
    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannerTitlesByModeAndAcceptsOnlyNumericCodes() {
        // The title extra picks the toolbar text, with sign giving 扫码签收.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("title", "sign")).setup().get();
        assertEquals("扫码签收", ((TextView) scanner.findViewById(R.id.toolbar_title)).getText().toString());
        // A code with letters is refused with a toast and the screen stays open; a numeric code
        // finishes with RESULT_OK and the code in code_info.
        scanner.handleResult(new Result("AB12", null, null, BarcodeFormat.QR_CODE));
        assertFalse(scanner.isFinishing());
        assertEquals(scanner.getString(R.string.scan_toast), ShadowToast.getTextOfLatestToast());
        scanner.handleResult(new Result("1180301", null, null, BarcodeFormat.CODE_128));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("1180301", shadowOf(scanner).getResultIntent().getStringExtra("code_info"));
    }

    @Test
    public void cameraPermissionIsAskedBeforeScanning() {
        WebPage page = new WebPage();
        // Without the camera permission, the receive call asks for it first. A denial shows a
        // toast, and a grant opens the scanner with the mode as its title extra.
        page.call("receive", "{" + USER + "}");
        assertEquals(CAMERA, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
        page.activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toast("请同意拍照权限进入扫一扫"));
        page.activity.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanner = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("receive", scanner.getStringExtra("title"));
    }

    @Test
    public void loadAndReceiveOpenTheOrderOrToastTheServerMessage() throws Exception {
        WebPage page = new WebPage(CAMERA);
        page.answer("{\"success\":true,\"code\":200}");
        // carLoading validates with type loadUp, and code 200 opens the call's path with the
        // scanned code as orderId.
        page.scan("carLoading", "{" + USER + ",\"path\":\"/chauffeurIndex/waybill\"}", "123");
        RecordedRequest validate = page.request();
        assertEquals("/v1/order/scanOrderValidate/123", validate.getRequestUrl().encodedPath());
        assertEquals("loadUp", validate.getRequestUrl().queryParameter("type"));
        assertEquals("s1", validate.getHeader("session"));
        until(() -> (H5 + "/chauffeurIndex/waybill?orderId=123").equals(page.url()));

        // Success with a code other than 200 shows the message as a toast instead of navigating;
        // success false does the same.
        page.answer("{\"success\":true,\"code\":200001,\"message\":\"已装车\"}");
        page.scan("receive", "{" + USER + ",\"path\":\"/p\"}", "124");
        assertEquals("receive", page.request().getRequestUrl().queryParameter("type"));
        until(() -> toast("已装车"));

        page.answer("{\"success\":false,\"message\":\"无此订单\"}");
        page.scan("receive", "{" + USER + ",\"path\":\"/p\"}", "125");
        until(() -> toast("无此订单"));

        // An HTTP error shows its status line as a toast and leaves no progress dialog showing.
        page.server.enqueue(new MockResponse().setResponseCode(500));
        page.scan("receive", "{" + USER + ",\"path\":\"/p\"}", "126");
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("HTTP 500"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signOpensTheUnpaidOrPaidPageByPayStatus() throws Exception {
        WebPage page = new WebPage(CAMERA);
        String sign = "{" + USER + ",\"path\":{\"nopay\":\"/nopay\",\"ispay\":\"/ispay\"}}";
        // Sign takes two answers: one for the validate request with type sign, and one for
        // signOrderInfo. payStatus waitUserPay opens the nopay path and paid opens ispay, each
        // with orderIds.
        page.answer("{\"success\":true}");
        page.answer("{\"success\":true,\"data\":{\"payStatus\":\"waitUserPay\"}}");
        page.scan("sign", sign, "55");
        assertEquals("sign", page.request().getRequestUrl().queryParameter("type"));
        assertEquals("/v1/order/signOrderInfo/55", page.request().getRequestUrl().encodedPath());
        until(() -> (H5 + "/nopay?orderIds=55").equals(page.url()));

        page.answer("{\"success\":true}");
        page.answer("{\"success\":true,\"data\":{\"payStatus\":\"paid\"}}");
        page.scan("sign", sign, "56");
        until(() -> (H5 + "/ispay?orderIds=56").equals(page.url()));
    }

    @Test
    public void payPostsTheCodeAndOpensTheWaitOrSuccessPage() throws Exception {
        WebPage page = new WebPage(CAMERA);
        String pay = "{" + USER + ",\"path\":{\"success\":\"/ok\",\"wait\":\"/wait\"},\"from\":\"freight\","
                + "\"orderIds\":\"11\",\"allorderIds\":\"11,12\",\"payType\":\"wxpay\",\"payAmount\":0.5}";
        // Code 10003 opens the wait path with allorderIds and from, and shows the message as a
        // toast. The post sends the payment fields, the scanned code as payCode and signType
        // normal.
        page.answer("{\"success\":true,\"code\":10003,\"message\":\"等待支付\"}");
        page.scan("pay", pay, "280001");
        RecordedRequest post = page.request();
        assertEquals("/v1/order/collectOnDelivery", post.getRequestUrl().encodedPath());
        String body = post.getBody().readUtf8();
        assertTrue(body, body.contains("\"payAmount\":0.5,\"payType\":\"wxpay\",\"payCode\":\"280001\""));
        assertTrue(body, body.contains("\"orderIds\":\"11\",\"signType\":\"normal\""));
        until(() -> (H5 + "/wait?orderIds=11,12&from=freight").equals(page.url()));
        assertTrue(toast("等待支付"));

        // Code 200 opens the success path with isPay=pay, from and only orderIds, not allorderIds.
        page.answer("{\"success\":true,\"code\":200,\"message\":\"收款成功\"}");
        page.scan("pay", pay, "280002");
        until(() -> (H5 + "/ok?isPay=pay&from=freight&orderIds=11").equals(page.url()));
    }

    @Test
    public void userPayOpensTheSuccessPageWithThePayment() throws Exception {
        WebPage page = new WebPage(CAMERA);
        // The success page gets clientName, freight, goodsPayment and time from the answer's data
        // fields.
        page.answer("{\"success\":true,\"code\":200,\"message\":\"ok\",\"data\":{\"clientName\":\"张三\","
                + "\"shouldPayFreight\":12.5,\"shouldPayGoodsPayment\":3.0,\"paymentTime\":\"10:00\"}}");
        page.scan("userpay", "{" + USER + ",\"path\":{\"success\":\"/ok\",\"wait\":\"/wait\"},\"clientId\":9,"
                + "\"orderIds\":\"11\",\"payType\":\"alipay\",\"payAmount\":15.5}", "280003");
        RecordedRequest post = page.request();
        assertEquals("/v1/client/saveCollectMoney", post.getRequestUrl().encodedPath());
        assertTrue(post.getBody().readUtf8().contains("\"clientId\":9,\"payAmount\":15.5,\"payType\":\"alipay\",\"payCode\":\"280003\",\"orderIds\":\"11\""));
        until(() -> (H5 + "/ok?clientName=张三&freight=12.5&goodsPayment=3.0&time=10:00").equals(page.url()));
    }

    @Test
    public void billPayWaitsSucceedsOrCancelsTheOrder() throws Exception {
        WebPage page = new WebPage(CAMERA);
        String bill = "{" + USER + ",\"orderId\":31,\"payAmount\":8,\"payType\":\"wxpay\",\"path\":\"/billingIndex\"}";
        // Code 10003 calls waitPay in the page with the settlement id and pay number from the
        // answer.
        page.answer("{\"success\":true,\"code\":10003,\"message\":\"待支付\",\"data\":{\"settlementId\":\"st1\",\"payNumber\":\"pn1\"}}");
        page.scan("billpay", bill, "280004");
        assertTrue(page.request().getBody().readUtf8().contains("\"orderId\":31"));
        until(() -> "javascript:waitPay('st1','pn1')".equals(page.url()));

        page.answer("{\"success\":true,\"code\":200,\"message\":\"ok\"}");
        // Code 200 opens the call's path.
        page.scan("billpay", bill, "280005");
        until(() -> (H5 + "/billingIndex").equals(page.url()));
        // One more request follows the success; reading it here keeps the next case's reads in
        // step.
        page.request();

        // A failed answer makes the app cancel the order: the pay post comes first, then
        // /v1/order/cancel/31.
        page.answer("{\"success\":false,\"code\":500,\"message\":\"失败\"}");
        page.scan("billpay", bill, "280006");
        page.request();
        assertEquals("/v1/order/cancel/31", page.request().getRequestUrl().encodedPath());
        // Waits until no call is in flight, so the 502 below is served to the next scan rather
        // than to a call still running.
        until(() -> EasyHttp.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // A 502 response also ends in cancelling the order.
        page.server.enqueue(new MockResponse().setResponseCode(502));
        page.scan("billpay", bill, "280007");
        page.request();
        assertEquals("/v1/order/cancel/31", page.request().getRequestUrl().encodedPath());

        // Backing out of the scanner in billpay cancels the order as well.
        page.call("billpay", bill);
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("/v1/order/cancel/31", page.request().getRequestUrl().encodedPath());

        // Backing out of the scanner in receive sends no request within 300 ms.
        page.call("receive", "{" + USER + ",\"path\":\"/p\"}");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(page.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
