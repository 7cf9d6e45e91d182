/*
 * Receives the WeChat Pay result. The intent is handed to the WeChat API, onResp turns the result
 * code into a PaySuccessEvent or PayErrorEvent on the default EventBus, and the activity closes.
 */
package com.ralmerex.logisticsandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmerex.logisticsandroid.event.PayErrorEvent;
import com.ralmerex.logisticsandroid.event.PaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调，结果交给网页页面。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "your_wx_app_id");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK counts as success; a user cancel or any other code posts PayErrorEvent.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PaySuccessEvent());
        } else {
            EventBus.getDefault().post(new PayErrorEvent());
        }
        // Closes in every case, so the activity never stays on screen after a result.
        finish();
    }
}
