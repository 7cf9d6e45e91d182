/*
 * Checks order payment from the page. payOrder posts the order to the server, then Alipay runs
 * through PayTask, and WeChat runs through an installed app and WXPayEntryActivity. The outcome is
 * reported by loading payOrderCallback with succeed or failed. The tests read results from the
 * page URL, so a case that expects the same URL as the one before first loads about:blank.
 */
package com.ralmerex.logisticsandroid;

import static com.ralmerex.logisticsandroid.WebPage.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.ralmerex.logisticsandroid.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 14: paying an order by Alipay and by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {
    /**
     * The page URL reports the outcome, and these are the two values the tests expect.
     */
    private static final String SUCCEED = "javascript:payOrderCallback('succeed')";
    private static final String FAILED = "javascript:payOrderCallback('failed')";

    private static WebPage loggedIn() {
        WebPage page = new WebPage();
        page.call("saveSession", "{\"session\":\"s1\",\"userId\":7,\"userType\":\"receiver\"}");
        return page;
    }

    private static String order(String payWay) {
        return "{\"logId\":\"l1\",\"payWay\":\"" + payWay + "\",\"orderId\":\"pc1\",\"optId\":\"10001\"}";
    }

    /**
     * Puts PayTask back to the status that gives failed, so a status set by one test does not
     * carry into the next.
     */
    @After
    public void unpaid() {
        PayTask.setAnswerStatus("6001");
    }

    @Test
    public void alipayPaysOnAWorkerThreadAndReportsTheResult() throws Exception {
        WebPage page = loggedIn();
        // With the default status, the first Alipay payment reports failed.
        page.answer("{\"success\":true,\"data\":\"order-info\"}");
        page.call("payOrder", order("alipay"));
        RecordedRequest post = page.request();
        assertEquals("/dubbo/alipay", post.getRequestUrl().encodedPath());
        assertEquals("s1", post.getHeader("session"));
        // The post is form-encoded, with the fields in logId, optId, orderId order.
        assertTrue(post.getBody().readUtf8().contains("logId=l1&optId=10001&orderId=pc1"));
        until(() -> FAILED.equals(page.url()));

        // Status 9000 makes the next Alipay payment report succeed.
        PayTask.setAnswerStatus("9000");
        page.answer("{\"success\":true,\"data\":\"order-info\"}");
        page.call("payOrder", order("alipay"));
        until(() -> SUCCEED.equals(page.url()));

        // Blanking the page keeps the earlier URL from satisfying the next wait; a 500 from the
        // server also ends in failed.
        page.inner.loadUrl("about:blank");
        page.server.enqueue(new MockResponse().setResponseCode(500));
        page.call("payOrder", order("alipay"));
        until(() -> FAILED.equals(page.url()));
    }

    @Test
    public void wechatNeedsTheAppThenSendsThePayRequestAndTakesItsAnswer() throws Exception {
        WebPage page = loggedIn();
        page.call("payOrder", order("wxpay"));
        // With WeChat not installed, the call only shows a toast.
        assertEquals("未安装微信，请安装微信再支付", ShadowToast.getTextOfLatestToast());

        // The fake package gets the signature the SDK checks against, read from the SDK's private
        // constant, plus the pay entry class metadata. With both in place the SDK treats it as an
        // installed WeChat.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        page.answer("{\"success\":true,\"data\":{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1520000000\",\"sign\":\"sg\"}}");
        page.call("payOrder", order("wxpay"));
        assertEquals("/dubbo/weixinPay", page.request().getRequestUrl().encodedPath());
        // The activity start comes after the server answers, so the test waits for it. The intent
        // carries the prepay id and package value from the answer.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertEquals("pp1", toWechat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("Sign=WXPay", toWechat.getStringExtra("_wxapi_payreq_packagevalue"));

        // The entry screen's onResp turns errCode 0 into succeed and finishes; errCode -2 on a new
        // entry screen gives failed.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals(SUCCEED, page.url());
        resp.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertEquals(FAILED, page.url());

        page.inner.loadUrl("about:blank");
        // An answer with success false also ends in failed.
        page.answer("{\"success\":false}");
        page.call("payOrder", order("wxpay"));
        until(() -> FAILED.equals(page.url()));
    }
}
