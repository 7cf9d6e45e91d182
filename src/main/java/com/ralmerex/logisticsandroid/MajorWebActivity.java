/*
 * Hosts the logistics H5 web app in an X5 WebView and acts as its native bridge. Page scripts call
 * AndroidTransfer through the global "android" object with a JSON payload whose MethodName picks a
 * native action. Most actions store the parsed payload in a field and open the QR scanner;
 * onActivityResult then uses that field and methodName to call the backend through EasyHttp and
 * load the next H5 route or call a page callback. Login (saveSession) records the session used by
 * later requests, registers the push client id and, for some drivers, starts AMap location that
 * mHandler uploads every five minutes. Payments go through Alipay or WeChat and report back via
 * payOrderCallback, and the back key is mapped to parent H5 routes in onKeyDown.
 */
package com.ralmerex.logisticsandroid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.codingending.popuplayout.PopupLayout;
import com.ralmerex.logisticsandroid.base.BaseActivity;
import com.ralmerex.logisticsandroid.bean.request.GpsParam;
import com.ralmerex.logisticsandroid.bean.request.PayParam;
import com.ralmerex.logisticsandroid.bean.request.UserPayParam;
import com.ralmerex.logisticsandroid.bean.result.AliPayResult;
import com.ralmerex.logisticsandroid.bean.result.BillPayResult;
import com.ralmerex.logisticsandroid.bean.result.GpsResult;
import com.ralmerex.logisticsandroid.bean.result.JSResult;
import com.ralmerex.logisticsandroid.bean.result.JSResultBillPay;
import com.ralmerex.logisticsandroid.bean.result.JSResultPay;
import com.ralmerex.logisticsandroid.bean.result.JSResultSign;
import com.ralmerex.logisticsandroid.bean.result.PayOrderResult;
import com.ralmerex.logisticsandroid.bean.result.PayResult;
import com.ralmerex.logisticsandroid.bean.result.PrintResult;
import com.ralmerex.logisticsandroid.bean.result.SignResult;
import com.ralmerex.logisticsandroid.bean.result.WXPayResult;
import com.ralmerex.logisticsandroid.event.PayErrorEvent;
import com.ralmerex.logisticsandroid.event.PaySuccessEvent;
import com.ralmerex.logisticsandroid.service.IntentService;
import com.ralmerex.logisticsandroid.service.PushService;
import com.ralmerex.logisticsandroid.utils.CustomToast;
import com.ralmerex.logisticsandroid.utils.GsonUtils;
import com.ralmerex.logisticsandroid.utils.ImageUtils;
import com.ralmerex.logisticsandroid.utils.JsonUtil;
import com.ralmerex.logisticsandroid.utils.PrintUtil;
import com.ralmerex.logisticsandroid.utils.SharedPreferencesUtils;
import com.ralmerex.logisticsandroid.utils.ToastUtil;
import com.ralmerex.logisticsandroid.utils.Utils;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.utils.ImageCaptureManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MajorWebActivity extends BaseActivity {

    /**
     * Intent extra keys read in initViews. navTo writes both, and a missing URL falls back to the
     * login route.
     */
    public static final String TITLE_PARAM = "title_param";
    public static final String URL_PARAM = "url_param";
    /**
     * Root of every H5 route. Routes are appended as hash fragments, e.g. BASE_H5 + "/#/login",
     * and onKeyDown compares full URLs built from it.
     */
    private static final String BASE_H5 = "https://webapp.example";
    /**
     * Message code for mHandler's upload branch. It shares the value 1 with
     * ZXING_CAMERA_PERMISSION, but the two never meet: one is a Message.what, the other a request
     * code.
     */
    private static final int GPS = 1;
    /**
     * Used both as the request code for SearchBluetoothActivity and as the result code that
     * activity must return for onActivityResult to load the print page.
     */
    private static final int PRINT = 2000;
    /**
     * Request code for ScannerActivity; onActivityResult matches it for both RESULT_OK (process
     * the scan) and RESULT_CANCELED (cancel a bill payment).
     */
    private static final int SCANNER = 1000;
    /**
     * Server response code compared in the pay, userpay and billpay results. A success carrying
     * this code sends the page to a waiting route, or to waitPay, instead of the success route.
     */
    private static final int WAITPAY = 10003;
    /**
     * Serves two roles: the runtime camera-permission request code in launchScanActivity, and the
     * activity request code for the photo capture started in takePhoto.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.ll_web)
    LinearLayout llWeb;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.myProgressBar)
    ProgressBar myProgressBar;
    /**
     * Static so navToBill and webviewReload can reach the page without an instance. It is assigned
     * each time initViews runs and is null before that.
     */
    static WebView webview;
    private RxPermissions rxPermissions;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * building the activity, the main thread. The Alipay worker thread hands its result here so
     * the WebView is only touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GPS: {
                    //上传车辆定位
                    JSResult.APPParamsBean appParams = gtIdResult.getAPPParams();
                    String json = GsonUtils.GsonToString(new GpsParam(appParams.getCarId(), gpsList));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                    // The batch is copied and the shared list cleared before the request, so fixes
                    // recorded while it is in flight go into the emptied list. On failure the copy
                    // is put back at the front to keep time order. Example: 30 fixes are sent, 3
                    // new ones arrive, and the upload fails; the list then holds the 30 old fixes
                    // followed by the 3 new ones.
                    final List<GpsParam.GpsListBean> sent = new ArrayList<>(gpsList);
                    gpsList.clear();
                    EasyHttp.post("/v1/basic/carGps")
                            .requestBody(body)
                            .headers("session", appParams.getSession())
                            .headers("userId", "" + appParams.getUserId())
                            .timeStamp(true)
                            .execute(new SimpleCallBack<String>() {
                                @Override
                                public void onError(ApiException e) {
                                    // 上传失败，定位数据放回下次再传
                                    gpsList.addAll(0, sent);
                                }

                                @Override
                                public void onSuccess(String s) {
                                }
                            });
                    break;
                }
                // Result of the Alipay PayTask posted by aliPay's worker thread. msg.obj is the
                // Map returned by payV2.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        webview.loadUrl("javascript:payOrderCallback('succeed')");
                    } else {
                        // Any other resultStatus, including a cancelled payment, reports 'failed'
                        // to the page's payOrderCallback.
                        webview.loadUrl("javascript:payOrderCallback('failed')");
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts this activity with a toolbar title and an initial H5 URL. A null for either falls
     * back, in initViews, to an empty title or the login route.
     */
    public static void navTo(Context context, String title, String url) {
        Intent intent = new Intent(context, MajorWebActivity.class);
        intent.putExtra(TITLE_PARAM, title);
        intent.putExtra(URL_PARAM, url);
        context.startActivity(intent);
    }

    /**
     * Sends the page to the landing list of the logged-in role (receiver, driver or serviceAdmin)
     * unless it is already there, so repeated calls do not reload. Nothing happens when logged
     * out, for other roles, or before initViews has set webview. It reads the static isLogin and
     * userType that AndroidTransfer sets on saveSession and clearSession.
     */
    public static void navToBill() {
        if (webview != null) {
            if (isLogin && "receiver".equals(userType)) {
                if (!webview.getUrl().equals(BASE_H5 + "/#/billingIndex/transport")) {
                    webview.loadUrl(BASE_H5 + "/#/billingIndex/transport");
                }
            } else if (isLogin && "driver".equals(userType)) {
                if (!webview.getUrl().equals(BASE_H5 + "/#/chauffeurIndex/dispatching")) {
                    webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching");
                }
            } else if (isLogin && "serviceAdmin".equals(userType)) {
                if (!webview.getUrl().equals(BASE_H5 + "/#/adminIndex/billList")) {
                    webview.loadUrl(BASE_H5 + "/#/adminIndex/billList");
                }
            }
        }
    }

    /**
     * Reloads only when the page is exactly the admin index. Any other URL, including that route
     * with a query string, is left alone.
     */
    public static void webviewReload() {
        if (webview != null && webview.getUrl().equals(BASE_H5 + "/#/adminIndex")) {
            webview.reload();
        }
    }

    /**
     * Static so the static navigation helpers can read them. saveSession sets both; clearSession
     * resets only isLogin, so userType keeps the last role.
     */
    private static String userType;
    /**
     * MethodName of the latest bridge call. It is passed to the scanner as its title, and
     * onActivityResult checks it so that a payload left from an earlier call of another kind is
     * not acted on.
     */
    private String methodName;
    /**
     * Parsed payloads of the last sign, pay or userpay, and carLoading or receive calls. Each
     * stays set after use and is only replaced by the next call of the same kind.
     */
    private JSResultSign jSResultSign;
    private JSResultPay jsResultPay;
    private JSResult jsResult;
    private ImageCaptureManager captureManager;
    private static boolean isLogin;//是否已登录
    /**
     * Payload of saveSession, kept for its session and user id. GPS uploads, aliPay and wxPay all
     * read it, so they need a login first.
     */
    private JSResult gtIdResult;
    private JSResultBillPay jsResultBillPay;
    /**
     * Payload of the last print call. onActivityResult reads its print URL after the Bluetooth
     * device screen returns.
     */
    private PrintResult printResult;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_major_web;
    }

    @Override
    protected void initInjector() {
    }

    /**
     * Sets up push, WeChat registration and EventBus, then configures the WebView: JavaScript and
     * DOM storage on, this activity exposed to the page as "android", and the first URL loaded.
     * The chrome client drives the progress bar and the one-time auto login; the view client swaps
     * in the error page on load errors. gpsList, rxPermissions and captureManager are created at
     * the end, and every later path that uses them relies on this having run.
     */
    @SuppressLint("JavascriptInterface")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void initViews() {
        webview = findViewById(R.id.web_view);
        // saveSession later looks for a push client id under the preferences key "clientid" and
        // sends it to the server.
        PushManager.getInstance().initialize(this, PushService.class);
        PushManager.getInstance().registerPushIntentService(this, IntentService.class);
        // WeChat API object used by wxPay. It is registered with the same app id on the next line
        // before any sendReq.
        msgApi = WXAPIFactory.createWXAPI(this, "your_wx_app_id", true);
        // 将该app注册到微信
        msgApi.registerApp("your_wx_app_id");
        // Subscribes the onEvent methods for the pay events; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        String title = getIntent().getStringExtra(TITLE_PARAM);
        getToolbarTitle().setText(title == null ? "" : title);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webview.setDrawingCacheEnabled(true);
        WebView.setWebContentsDebuggingEnabled(true);
        // Exposes this activity to page scripts as the global "android". AndroidTransfer is the
        // only method here marked @JavascriptInterface.
        webview.addJavascriptInterface(this, "android");
        String url = getIntent().getStringExtra(URL_PARAM);
        webview.loadUrl(url == null ? BASE_H5 + "/#/login" : url);
        //辅助WebView处理JavaScript对话框、网站图标、网站标题、加载进度等
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Runs for every page that finishes loading, but the autoLogin flag limits the
                // injected login call to once per activity instance.
                if (newProgress == 100) {
                    //网页加载完成
                    if (myProgressBar != null) {
                        //网站登录用户名 密码
                        if (!autoLogin) {
                            autoLogin = true;
                            // Calls the page's autoLogin with the stored credentials. escapeJs
                            // keeps quotes or backslashes in them from ending the quoted arguments
                            // early. After clearSession both values are stored as empty strings.
                            webview.loadUrl("javascript:autoLogin('" + escapeJs(SharedPreferencesUtils.getParam(MajorWebActivity.this, "username", "")) + "','"
                                    + escapeJs(SharedPreferencesUtils.getParam(MajorWebActivity.this, "password", "")) + "')");
                        }
                        // Together with the refresh button, which hides the WebView before
                        // reloading, this is what shows the page again once loading completes.
                        myProgressBar.setVisibility(View.GONE);
                        webview.setVisibility(View.VISIBLE);
                    }
                } else {
                    //网页正在加载
                    myProgressBar.setVisibility(View.VISIBLE);
                    myProgressBar.setProgress(newProgress);
                }
            }
        });
        //核心是接口：WebViewClient ,此接口用于应对一些页面管理的,比如加载开始
        //处理各种通知请求，比如错误
        webview.setWebViewClient(new WebViewClient() {
            // Newer request-based error callback. Both overloads end in the same toast and error
            // page.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                CustomToast.showShortToast(MajorWebActivity.this, getString(R.string.net_error));
                showErrorPage();
            }

            // Legacy callback with an error code, description and failing URL. It logs the
            // description and URL, then acts like the other overload.
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                Log.e("MajorWebActivity", s + "---fail:" + s1);
                CustomToast.showShortToast(MajorWebActivity.this, getString(R.string.net_error));
                showErrorPage();
            }
        });
        rxPermissions = new RxPermissions(this);
        captureManager = new ImageCaptureManager(MajorWebActivity.this);
        gpsList = new ArrayList<>();

    }

    // 转义后拼入javascript单引号字符串
    private static String escapeJs(Object value) {
        // Backslashes are doubled first and quotes escaped second; the reverse order would double
        // the backslashes just added before quotes. Example: O'Hara\x becomes O\'Hara\\x, which
        // stays inside '...'. Line breaks become \n and \r so the statement stays on one line. A
        // null value becomes the text "null", as String.valueOf does.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    protected void updateViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Entry point for page scripts, called as android.AndroidTransfer(json). JavaScript bridge
     * calls arrive off the main thread, so the work is posted with runOnUiThread before it touches
     * fields, dialogs or the WebView. The JSON's MethodName selects the branch, and unknown names
     * do nothing.
     */
    @JavascriptInterface
    public void AndroidTransfer(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("tracer", "js调用了Native函数");
                // Stored for launchScanActivity and onActivityResult, which branch on it again
                // after the scanner returns.
                methodName = JsonUtil.getJsonValuesString(str, "MethodName");
                switch (methodName) {
                    // Loading and receiving share one payload type. onActivityResult tells them
                    // apart by the type it sends to the server, "loadUp" or "receive".
                    case "carLoading":
                    case "receive":
                        jsResult = GsonUtils.fromJson(str, JSResult.class);
                        launchScanActivity();
                        break;
                    case "pay":
                        jsResultPay = GsonUtils.fromJson(str, JSResultPay.class);
                        launchScanActivity();
                        break;
                    case "sign":
                        jSResultSign = GsonUtils.fromJson(str, JSResultSign.class);
                        launchScanActivity();
                        break;
                    case "clearSession"://退出登录
                        isLogin = false;
                        SharedPreferencesUtils.setParam(MajorWebActivity.this, "username", "");
                        SharedPreferencesUtils.setParam(MajorWebActivity.this, "password", "");
                        // Stops location and the periodic upload started by saveSession. Fixes
                        // already in gpsList stay until the next driver login clears them.
                        if (mLocationClient != null) {
                            mLocationClient.disableBackgroundLocation(true);
                            mLocationClient.onDestroy();
                        }
                        if (mHandler != null) {
                            mHandler.removeCallbacks(task);
                        }
                        break;
                    case "saveSession"://登录之后
                        isLogin = true;
                        // Replaces the session that GPS uploads, aliPay and wxPay send in their
                        // headers.
                        gtIdResult = GsonUtils.fromJson(str, JSResult.class);
                        userType = gtIdResult.getAPPParams().getUserType();
                        // Only drivers whose payload has a null or empty gpsImei get phone-based
                        // tracking. Old fixes are dropped, AMap starts fixing every 10 s, and the
                        // first upload runs 10 s from now and then every 5 minutes.
                        if ("driver".equals(userType)) {
                            String gpsImei = gtIdResult.getAPPParams().getGpsImei();
                            if (gpsImei == null || "".equals(gpsImei)) {
                                gpsList.clear();
                                location();
                                mHandler.postDelayed(task, 10000);
                            }
                        }
                        // Stored so that the page's autoLogin is fed these credentials on the next
                        // start of this activity.
                        SharedPreferencesUtils.setParam(MajorWebActivity.this, "username", gtIdResult.getAPPParams().getUserName());
                        SharedPreferencesUtils.setParam(MajorWebActivity.this, "password", gtIdResult.getAPPParams().getPassword());
                        // If a push client id is already stored it is registered at once;
                        // otherwise one delayed attempt runs after 20 s. That attempt reads
                        // gtIdResult and the stored id as they are at that moment. Both branches
                        // break, so control never falls through into userpay.
                        if (!"".equals(SharedPreferencesUtils.getParam(MajorWebActivity.this, "clientid", ""))) {
                            String session = gtIdResult.getAPPParams().getSession();
                            int userId = gtIdResult.getAPPParams().getUserId();
                            saveGTclinentid(session, userId);
                            break;
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String session = gtIdResult.getAPPParams().getSession();
                                    int userId = gtIdResult.getAPPParams().getUserId();
                                    saveGTclinentid(session, userId);
                                }
                            }, 20000);
                            break;
                        }
                    case "userpay"://C端收款
                        jsResultPay = GsonUtils.fromJson(str, JSResultPay.class);
                        launchScanActivity();
                        break;
                    case "photo":
                        // From Android 6.0, camera and storage need a runtime grant, which
                        // onClickCamera requests. Older versions grant them at install, so the
                        // capture starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            onClickCamera();
                        } else {
                            takePhoto();
                        }
                        break;
                    case "navigation"://导航
                        // Shows a bottom popup offering Baidu or AMap navigation to the order. The
                        // gps field holds "longitude,latitude". When it is empty, the tips view is
                        // shown and both apps are given the address instead of coordinates.
                        final GpsResult gpsResult = GsonUtils.fromJson(str, GpsResult.class);
                        View view = View.inflate(MajorWebActivity.this, R.layout.popup_layout, null);
                        TextView bMap = view.findViewById(R.id.baidu_map);
                        TextView gMap = view.findViewById(R.id.gaode_map);
                        LinearLayout tips = view.findViewById(R.id.map_tips);
                        final boolean noLocation = gpsResult.getAPPParams().getGps().equals("");
                        final String latitude;
                        final String longitude;
                        if (noLocation) {
                            tips.setVisibility(View.VISIBLE);
                            longitude = null;
                            latitude = null;
                        } else {
                            tips.setVisibility(View.GONE);
                            // Example: a gps value of "116.40,39.90" gives longitude 116.40 and
                            // latitude 39.90.
                            latitude = gpsResult.getAPPParams().getGps().split(",")[1];//纬
                            longitude = gpsResult.getAPPParams().getGps().split(",")[0];// 经
                        }
                        final PopupLayout popupLayout = PopupLayout.init(MajorWebActivity.this, view);
                        popupLayout.show();
                        //百度地图
                        bMap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The coordinates go into the link in latitude,longitude order,
                                // the reverse of the gps field. If the app is missing, the popup
                                // stays open so the user can pick the other map.
                                if (Utils.isAvilible(MajorWebActivity.this, "com.baidu.BaiduMap")) {
                                    popupLayout.dismiss();
                                    Intent intent = new Intent();
                                    if (noLocation) {
                                        intent.setData(Uri.parse("baidumap://map/direction?destination=" + gpsResult.getAPPParams().getAddr() + "&src=com.ralmerex.logisticstticar"));
                                    } else {
                                        intent.setData(Uri.parse("baidumap://map/navi?location=" + latitude + "," + longitude + "&src=com.ralmerex.logisticstticar"));
                                    }
                                    startActivity(intent); //启动调用
                                } else {//未安装
                                    ToastUtil.show(MajorWebActivity.this, getString(R.string.no_map_tips));
                                }
                            }
                        });
                        gMap.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // AMap receives lat and lon as separate parameters. Without
                                // coordinates it uses keyword navigation on the address.
                                if (Utils.isAvilible(MajorWebActivity.this, "com.autonavi.minimap")) {
                                    popupLayout.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    Uri uri;
                                    if (noLocation) {
                                        uri = Uri.parse("androidamap://keywordNavi?sourceApplication=com.ralmerex.logisticstticar&keyword=" + gpsResult.getAPPParams().getAddr() + "&style=2");
                                    } else {
                                        uri = Uri.parse("androidamap://navi?sourceApplication=com.ralmerex.logisticstticar&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2");
                                    }
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {//未安装
                                    ToastUtil.show(MajorWebActivity.this, getString(R.string.no_map_tips));
                                }
                            }
                        });
                        view.findViewById(R.id.cancel_map).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupLayout.dismiss();
                            }
                        });
                        break;
                    // Bill freight payment also goes through the scanner. A cancelled scan or a
                    // failed payment cancels the order through cancel().
                    case "billpay":
                        jsResultBillPay = GsonUtils.fromJson(str, JSResultBillPay.class);
                        launchScanActivity();
                        break;
                    case "payOrder":
                        // Any payWay other than "alipay" is treated as WeChat. Both paths end in
                        // the page's payOrderCallback: through mHandler for Alipay, or through the
                        // EventBus pay events.
                        PayOrderResult payOrderResult = GsonUtils.fromJson(str, PayOrderResult.class);
                        if (payOrderResult.getAPPParams().getPayWay().equals("alipay")) {//支付宝
                            aliPay(payOrderResult);
                        } else {//微信
                            wxPay(payOrderResult);
                        }
                        break;
                    case "print":
                        //获取蓝牙打印机
                        printResult = GsonUtils.fromJson(str, PrintResult.class);
                        if (isPrint) {
                            isPrint = false;
                            PrintUtil.setDefaultBluetoothDeviceImgUrl(getApplicationContext(), str);
                            Intent intent = new Intent(MajorWebActivity.this, SearchBluetoothActivity.class);
                            startActivityForResult(intent, PRINT);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Channel name for the background-location notification. notificationManager and
     * isCreateChannel are filled lazily by buildNotification so the channel is created once per
     * activity.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private NotificationManager notificationManager = null;
    boolean isCreateChannel = false;

    /**
     * Opens ScannerActivity for the current methodName, or first asks for the camera permission.
     * In that case onRequestPermissionsResult opens the scanner once the permission is granted.
     * The scanned code comes back in onActivityResult under SCANNER.
     */
    public void launchScanActivity() {
        int camerapermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (camerapermission != PackageManager.PERMISSION_GRANTED) {//判断有没有权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(MajorWebActivity.this, ScannerActivity.class);
            intent.putExtra("title", methodName);
            startActivityForResult(intent, SCANNER);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request is handled. An empty grantResults, as when the request is
        // interrupted, counts as denied and shows a toast.
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MajorWebActivity.this, ScannerActivity.class);
                    intent.putExtra("title", methodName);
                    startActivityForResult(intent, SCANNER);
                } else {
                    Toast.makeText(this, "请同意拍照权限进入扫一扫", Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    //保存clientId
    private void saveGTclinentid(String session, int userId) {
        // Posts the client id stored under "clientid" as {"gtClientId": ...}, authenticated by the
        // given session and userId headers. A failure only asks the user to log in again; nothing
        // is retried.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("gtClientId", (String) SharedPreferencesUtils.getParam(MajorWebActivity.this, "clientid", ""));
        String json = GsonUtils.GsonToString(jsonObject);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        EasyHttp.post("/v1/user/saveGtClientId")
                .requestBody(body)
                .headers("session", session)
                .headers("userId", "" + userId)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.show(MajorWebActivity.this, "推送服务异常，需重新登陆");
                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
    }

    /**
     * Boxed flag that starts false and is set true by the first completed page load, so autoLogin
     * is injected once.
     */
    private Boolean autoLogin = false;

    /**
     * Handles three kinds of returns: the scanner (SCANNER), the photo capture (request code
     * ZXING_CAMERA_PERMISSION) and the Bluetooth printer screen (PRINT). For a scan, the stored
     * payload and methodName decide which backend call receives the code. Each scan branch shows
     * the inherited progress dialog and dismisses it in its callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == SCANNER && resultCode == RESULT_OK) {
            // The scanned content, used as the order id or payment code in every branch below.
            final String code_info = data.getStringExtra("code_info");
            Log.e("TRACER", "codeInfo = " + code_info);
            // Loading and receiving validate the order first. A successful check loads the
            // payload's path with the order id. Example: path "/x" and code 123 give BASE_H5 +
            // "/#/x?orderId=123".
            if (jsResult != null && ("carLoading".equals(methodName) || "receive".equals(methodName))) {//扫码装卸货
                mMProgressDialog.show();
                String typeStr;
                if ("carLoading".equals(jsResult.getMethodName())) {
                    typeStr = "loadUp";
                } else {
                    typeStr = "receive";
                }
                // The scanned code is a path segment, and the type parameter tells the server
                // which kind of scan is being validated.
                EasyHttp.get("/v1/order/scanOrderValidate/" + code_info)
                        .params("type", typeStr)
                        .headers("session", jsResult.getAPPParams().getSession())
                        .headers("userId", "" + jsResult.getAPPParams().getUserId())
                        .timeStamp(true)
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onError(ApiException e) {
                                mMProgressDialog.dismiss();
                                ToastUtil.show(MajorWebActivity.this, e.getMessage());
                            }

                            @Override
                            public void onSuccess(String s) {
                                mMProgressDialog.dismiss();
                                if (s != null) {
                                    boolean success = JsonUtil.getJsonValuesBoolean(s, "success");//验证扫一扫是否上传成功
                                    Double code = JsonUtil.getJsonValuesDouble(s, "code");
                                    if (success) {
                                        // A success carrying code 200001 only shows the server
                                        // message and stays on the page. Any other successful code
                                        // navigates.
                                        if (200001 == code) {
                                            ToastUtil.show(MajorWebActivity.this, JsonUtil.getJsonValuesString(s, "message"));
                                        } else {
                                            webview.loadUrl(BASE_H5 + "/#" + jsResult.getAPPParams().getPath() + "?orderId=" + code_info);
                                        }
                                    } else {
                                        ToastUtil.show(MajorWebActivity.this, JsonUtil.getJsonValuesString(s, "message"));
                                    }
                                }
                            }
                        });
            }
            // Signing takes two requests: validate with type "sign", then fetch signOrderInfo. The
            // progress dialog stays up across both and is dismissed in the inner callbacks, or at
            // once when validation fails.
            if (jSResultSign != null && "sign".equals(methodName)) {//扫码签收
                mMProgressDialog.show();
                EasyHttp.get("/v1/order/scanOrderValidate/" + code_info)
                        .params("type", "sign")
                        .headers("session", jSResultSign.getAPPParams().getSession())
                        .headers("userId", "" + jSResultSign.getAPPParams().getUserId())
                        .timeStamp(true)
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onError(ApiException e) {
                                mMProgressDialog.dismiss();
                                ToastUtil.show(MajorWebActivity.this, e.getMessage());
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (s != null) {
                                    boolean success = JsonUtil.getJsonValuesBoolean(s, "success");
                                    if (success) {
                                        JSResultSign.APPParamsBean appParams = jSResultSign.getAPPParams();
                                        EasyHttp.get("/v1/order/signOrderInfo/" + code_info)
                                                .headers("session", appParams.getSession())
                                                .headers("userId", "" + appParams.getUserId())
                                                .timeStamp(true)
                                                .execute(new SimpleCallBack<String>() {
                                                    @Override
                                                    public void onError(ApiException e) {
                                                        Log.d("TRACER", "login error = " + e.getMessage());
                                                        mMProgressDialog.dismiss();
                                                        ToastUtil.show(MajorWebActivity.this, e.getMessage());
                                                    }

                                                    @Override
                                                    public void onSuccess(String s) {
                                                        mMProgressDialog.dismiss();
                                                        if (s != null) {
                                                            boolean success = JsonUtil.getJsonValuesBoolean(s, "success");
                                                            if (success) {
                                                                SignResult signResult = GsonUtils.fromJson(s, SignResult.class);
                                                                // payStatus picks the route: notPay, waitUserPay and
                                                                // payFailed go to the nopay path, and every other
                                                                // status to the ispay path, both with orderIds set
                                                                // to the scanned code.
                                                                String payStatus = signResult.getData().getPayStatus();
                                                                //未支付/支付中/支付失败
                                                                if ("notPay".equals(payStatus) || "waitUserPay".equals(payStatus) || "payFailed".equals(payStatus)) {
                                                                    webview.loadUrl(BASE_H5 + "/#" + jSResultSign.getAPPParams().getPath().getNopay() + "?orderIds=" + code_info);

                                                                } else {
                                                                    //已支付
                                                                    webview.loadUrl(BASE_H5 + "/#" + jSResultSign.getAPPParams().getPath().getIspay() + "?orderIds=" + code_info);
                                                                }
                                                            } else {
                                                                ToastUtil.show(MajorWebActivity.this, JsonUtil.getJsonValuesString(s, "message"));
                                                            }
                                                        }
                                                    }
                                                });
                                    } else {
                                        mMProgressDialog.dismiss();
                                        ToastUtil.show(MajorWebActivity.this, JsonUtil.getJsonValuesString(s, "message"));
                                    }
                                }
                            }
                        });


            }
            // pay and userpay share jsResultPay, so methodName picks the endpoint:
            // collectOnDelivery or saveCollectMoney.
            if (jsResultPay != null) {
                if ("pay".equals(methodName)) {//运费收款
                    mMProgressDialog.show();
                    final JSResultPay.APPParamsBean appParams = jsResultPay.getAPPParams();
                    // The scanned code is the fourth argument and the fifth is the fixed "normal";
                    // billpay below uses the four-argument form.
                    String json = GsonUtils.GsonToString(new PayParam(appParams.getOrderIds(),
                            appParams.getPayAmount(), appParams.getPayType(), code_info,"normal"));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                    EasyHttp.post("/v1/order/collectOnDelivery")
                            .requestBody(body)
                            .headers("session", appParams.getSession())
                            .headers("userId", "" + appParams.getUserId())
                            .timeStamp(true)
                            .execute(new SimpleCallBack<String>() {
                                @Override
                                public void onError(ApiException e) {
                                    mMProgressDialog.dismiss();
                                    ToastUtil.show(MajorWebActivity.this, e.getMessage());
                                }

                                @Override
                                public void onSuccess(String s) {
                                    mMProgressDialog.dismiss();
                                    if (s != null) {
                                        PayResult payResult = GsonUtils.fromJson(s, PayResult.class);
                                        ToastUtil.show(MajorWebActivity.this, payResult.getMessage());
                                        if (payResult.isSuccess()) {//支付成功
                                            // A successful response with code WAITPAY goes to the
                                            // wait route, keeping allorderIds and from when
                                            // allorderIds is set. Any other success goes to the
                                            // success route with isPay=pay, e.g. from "list" and
                                            // orderIds "1,2" give
                                            // "?isPay=pay&from=list&orderIds=1,2". Failures only
                                            // show the toast above.
                                            if (payResult.getCode() == WAITPAY) {
                                                if (appParams.getAllorderIds() != null && !"".equals(appParams.getAllorderIds())) {
                                                    webview.loadUrl(BASE_H5 + "/#" + jsResultPay.getAPPParams().getPath().getWait() +
                                                            "?orderIds=" + appParams.getAllorderIds() + "&from=" + appParams.getFrom());
                                                } else {
                                                    webview.loadUrl(BASE_H5 + "/#" + jsResultPay.getAPPParams().getPath().getWait());
                                                }
                                            } else {
                                                webview.loadUrl(BASE_H5 + "/#" + jsResultPay.getAPPParams().getPath().getSuccess() +
                                                        "?isPay=pay&from=" + appParams.getFrom() + "&orderIds=" + appParams.getOrderIds());
                                            }
                                        }
                                    }
                                }
                            });
                } else if ("userpay".equals(methodName)) {//c端收款
                    mMProgressDialog.show();
                    JSResultPay.APPParamsBean appParams = jsResultPay.getAPPParams();
                    String json = GsonUtils.GsonToString(new UserPayParam(appParams.getClientId(),
                            appParams.getPayAmount(), appParams.getPayType(), code_info, appParams.getOrderIds()));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                    EasyHttp.post("/v1/client/saveCollectMoney")
                            .requestBody(body)
                            .headers("session", appParams.getSession())
                            .headers("userId", "" + appParams.getUserId())
                            .timeStamp(true)
                            .execute(new SimpleCallBack<String>() {
                                @Override
                                public void onError(ApiException e) {
                                    mMProgressDialog.dismiss();
                                    ToastUtil.show(MajorWebActivity.this, e.getMessage());
                                }

                                @Override
                                public void onSuccess(String s) {
                                    mMProgressDialog.dismiss();
                                    if (s != null) {
                                        PayResult payResult = GsonUtils.fromJson(s, PayResult.class);
                                        ToastUtil.show(MajorWebActivity.this, payResult.getMessage());
                                        if (payResult.isSuccess()) {//支付成功
                                            // Same wait-or-success split as pay, but the success
                                            // page gets the client name, freight, goods payment
                                            // and payment time from the response instead of order
                                            // ids.
                                            if (payResult.getCode() == WAITPAY) {
                                                webview.loadUrl(BASE_H5 + "/#" + jsResultPay.getAPPParams().getPath().getWait());
                                            } else {
                                                webview.loadUrl(BASE_H5 + "/#" + jsResultPay.getAPPParams().getPath().getSuccess() +
                                                        "?clientName=" + payResult.getData().getClientName() +
                                                        "&freight=" + payResult.getData().getShouldPayFreight() +
                                                        "&goodsPayment=" + payResult.getData().getShouldPayGoodsPayment() +
                                                        "&time=" + payResult.getData().getPaymentTime());
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
            // Posts the scanned code with the order id to scanPayFreight. Code WAITPAY is checked
            // before isSuccess, so a waiting payment calls the page's waitPay with the settlement
            // id and pay number whatever success says. A plain success loads the payload's path.
            // Anything else, or a request error, cancels the order.
            if (jsResultBillPay != null && "billpay".equals(methodName)) {//结账付运费
                mMProgressDialog.show();
                final JSResultBillPay.APPParamsBean appParams = jsResultBillPay.getAPPParams();
                String json = GsonUtils.GsonToString(new PayParam(appParams.getOrderId(),
                        appParams.getPayAmount(), appParams.getPayType(), code_info));
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                EasyHttp.post("/v1/order/scanPayFreight")
                        .requestBody(body)
                        .headers("session", appParams.getSession())
                        .headers("userId", "" + appParams.getUserId())
                        .timeStamp(true)
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onError(ApiException e) {
                                mMProgressDialog.dismiss();
                                ToastUtil.show(MajorWebActivity.this, e.getMessage());
                                cancel();
                            }

                            @Override
                            public void onSuccess(String s) {
                                mMProgressDialog.dismiss();
                                if (s != null) {
                                    BillPayResult billPayResult = GsonUtils.fromJson(s, BillPayResult.class);
                                    ToastUtil.show(MajorWebActivity.this, billPayResult.getMessage());
                                    if (billPayResult.getCode() == WAITPAY) {
                                        webview.loadUrl("javascript:waitPay('" + billPayResult.getData().getSettlementId()
                                                + "','" + billPayResult.getData().getPayNumber() + "')");
                                    } else if (billPayResult.isSuccess()) {
                                        webview.loadUrl(BASE_H5 + "/#" + appParams.getPath());
                                    } else {//支付失败 取消支付
                                        cancel();
                                    }
                                }

                            }
                        });
            }

        }
        // Photo capture result: captureManager holds the path of the file it created in takePhoto.
        // The image is decoded at half width and height (inSampleSize 2, so 4000x3000 becomes
        // 2000x1500), rotated by the angle ImageUtils reads from the file, and passed to the
        // page's photoFun as a JPEG data URL.
        if (resultCode == RESULT_OK && requestCode == ZXING_CAMERA_PERMISSION) {
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(MajorWebActivity.this);
            }
            String imagePath = captureManager.getCurrentPhotoPath();
            int rotate = ImageUtils.readPictureDegree(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, getBitmapOption(2));
            Bitmap result = ImageUtils.rotateBitmap(bitmap, rotate);
            String fileStr = Utils.bitmapToBase64(result);
            StringBuilder sb = new StringBuilder();
            sb.append("javascript:photoFun('")
                    .append("data:image/jpeg;base64,")
                    .append(fileStr)
                    .append("')");
            webview.loadUrl(sb.toString());
        }
        // A cancelled scan matters only for bill payment; every other scan kind simply returns to
        // the page.
        if (resultCode == RESULT_CANCELED && requestCode == SCANNER) {
            if (jsResultBillPay != null && "billpay".equals(methodName)) {
                // h5 如果扫码扫一半取消，则删除新增订单
                cancel();
            }
        }
        //蓝牙打印
        if (requestCode == PRINT) {
            // Reset on any return so the next print call can open the device screen again. Only
            // result code PRINT loads the print route from the last print payload.
            isPrint = true;
            if (resultCode == PRINT) {
                String printUrl = printResult.getAPPParams().getPrintUrl();
                webview.loadUrl(BASE_H5 + "/#" + printUrl);
            }
        }
    }

    /**
     * Message.what for Alipay results sent from aliPay's worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 2;

    // 返回键按当前页面跳转到对应的上级页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is mapped to the H5 app's own parent routes instead of raw history. Specific driver
        // and billing pages jump to fixed parents, and matching on a prefix ending in "?" ignores
        // the query. Other pages use WebView history, and the role home pages and login move the
        // task to the background. Every back press is consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String url = webview.getUrl();
            Log.d("MajorWebActivity+url", url);
            // Example: BASE_H5 + "/#/chauffeurIndex/dispatching/waybill?id=7" matches here and
            // returns to the dispatching list.
            if (url.contains(BASE_H5 + "/#/chauffeurIndex/dispatching/waybill?")) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching");
                return true;
            } else if (url.contains(BASE_H5 + "/#/chauffeurIndex/dispatching/search/waybill?")) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching/search");
                return true;
            } else if (url.contains(BASE_H5 + "/#/chauffeurIndex/dispatching/search/receivables/signFor?")) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching/search");
                return true;
            } else if (url.contains(BASE_H5 + "/#/chauffeurIndex/dispatching/receivables/signFor?")) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching");
                return true;
            } else if (url.contains(BASE_H5 + "/#/chauffeurIndex/dispatching/waybill/receivables/signFor?")
                    && jsResultPay != null) {
                // Applies only when a pay payload exists. Its orderIds and from are appended
                // unchanged after "?" and "&".
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching/waybill?" + jsResultPay.getAPPParams().getOrderIds() + "&" + jsResultPay.getAPPParams().getFrom());
                return true;
            } else if (url.contains(BASE_H5 + "/#/chauffeurIndex/dispatching/search/waybill/receivables/signFor?")
                    && jsResultPay != null) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching/search/waybill?" + jsResultPay.getAPPParams().getOrderIds() + "&" + jsResultPay.getAPPParams().getFrom());
                return true;
            } else if ((BASE_H5 + "/#/chauffeurIndex/dispatching/search").equals(url)) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/dispatching");
                return true;
            } else if ((BASE_H5 + "/#/chauffeurIndex/dispatching").equals(url)
                    || (BASE_H5 + "/#/chauffeurIndex/userReceive").equals(url)
                    || url.contains(BASE_H5 + "/#/chauffeurIndex/userReceive?")
                    || url.contains(BASE_H5 + "/#/chauffeurIndex/userReceive/arrearage/receipt/collection")
                    || (BASE_H5 + "/#/chauffeurIndex/dispatching").equals(url)) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex");
                return true;
            } else if ((BASE_H5 + "/#/billingIndex/newbill").equals(url)
                    || (BASE_H5 + "/#/billingIndex/transport").equals(url)
                    || (BASE_H5 + "/#/billingIndex/accept/receiveSuccess").equals(url)) {
                webview.loadUrl(BASE_H5 + "/#/billingIndex");
                return true;
            } else if (url.contains(BASE_H5 + "/#/chauffeurIndex/userReceive/receipt/collection?")) {
                webview.loadUrl(BASE_H5 + "/#/chauffeurIndex/userReceive");
                return true;
            } else if (webview.canGoBack()
                    && !(BASE_H5 + "/#/billingIndex").equals(url)
                    && !(BASE_H5 + "/#/chauffeurIndex").equals(url)
                    && !(BASE_H5 + "/#/login").equals(url)
                    && !(BASE_H5 + "/#/adminIndex").equals(url)) {
                // History is used only when the page has some and is not one of the four root
                // routes, so a root route never navigates back through history.
                webview.goBack();
                return true;
            } else if (!(BASE_H5 + "/#/billingIndex").equals(url)
                    && !(BASE_H5 + "/#/chauffeurIndex").equals(url)
                    && !(BASE_H5 + "/#/login").equals(url)
                    && !(BASE_H5 + "/#/adminIndex").equals(url)) {
                // Without history, and on the root routes, the task is moved to the background.
                // The activity is not finished, so its pending handler tasks stay queued.
                moveTaskToBack(true);
                return true;
            } else {
                moveTaskToBack(true);
                return true;
            }
        }
        return false;
    }

    /**
     * request emits a single true only when both camera and storage are granted. Any denial shows
     * a toast and no capture starts.
     */
    public void onClickCamera() {
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            takePhoto();
                        } else {
                            ToastUtil.show(MajorWebActivity.this, "权限拒绝");
                        }
                    }
                });
    }

    /**
     * captureManager creates the target file and the capture intent, and the result returns to
     * onActivityResult under ZXING_CAMERA_PERMISSION. If no file can be made or no camera app
     * exists, the error is only printed and the page gets no photoFun call.
     */
    public void takePhoto() {
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, ZXING_CAMERA_PERMISSION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * inSampleSize 2 decodes every second pixel in each direction, a quarter of the pixels of the
     * full image.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;
    private List<GpsParam.GpsListBean> gpsList;

    /**
     * Creates a new AMap client on each call. Every successful fix is appended to gpsList as
     * "longitude,latitude" with its time; failures are logged. The 10 s interval against the
     * 5-minute upload in task gives about 30 fixes per batch (300000 / 10000). Background location
     * with the notification from buildNotification keeps fixes coming while the app is not
     * visible.
     */
    private void location() {

        mLocationClient = new AMapLocationClient(getApplicationContext());

        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        GpsParam.GpsListBean gpsListBean = new GpsParam.GpsListBean();
                        gpsListBean.setCreateTime(aMapLocation.getTime());//定位时间
                        gpsListBean.setCarGps(aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());//经纬度
                        gpsList.add(gpsListBean);
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Transport purpose, with the 10000 ms interval set on the next line.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        mLocationOption.setInterval(10000);

        //设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //停止定位后，本地定位服务并不会被销毁
            mLocationClient.stopLocation();
            //启动定位
            mLocationClient.startLocation();
        }
        //高德后台服务开启
        mLocationClient.enableBackgroundLocation(2001, buildNotification());
    }

    /**
     * Re-posts itself: each run queues one upload message and schedules itself again 5 minutes
     * later. It stops only when clearSession or onDestroy removes it. saveSession posts the first
     * run 10 s after login.
     */
    private Runnable task = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(GPS);
            mHandler.postDelayed(this, 5 * 60 * 1000);
        }
    };

    /**
     * Undoes the EventBus registration made in initViews and stops location and the upload loop,
     * as clearSession does.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.disableBackgroundLocation(true);
            mLocationClient.onDestroy();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(task);
        }
    }

    long exitTime = 0;
    /**
     * Gate for the Bluetooth device screen, cleared by the print branch and set again when that
     * screen returns.
     */
    Boolean isPrint = true;

    /**
     * Replaces everything in llWeb, including the WebView, with the full-size error view. The
     * refresh button on that view restores the WebView.
     */
    private void showErrorPage() {
        llWeb.removeAllViews();
        initErrorPage();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        llWeb.addView(mErrorView, 0, params);
    }

    private View mErrorView;

    /**
     * Inflates the error view once and reuses it. The refresh button puts the WebView back hidden
     * and reloads it, and onProgressChanged shows it again at 100%.
     */
    private void initErrorPage() {
        if (mErrorView == null) {
            mErrorView = View.inflate(this, R.layout.error_net, null);
            Button btnRefresh = mErrorView.findViewById(R.id.btn_refresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    llWeb.removeAllViews();
                    llWeb.addView(webview, 0, params);
                    webview.setVisibility(View.GONE);
                    webview.reload();
                }
            });
        }
    }

    /**
     * 支付异常，取消支付操作
     */
    private void cancel() {
        // Posts an order cancel for the bill-pay payload's orderId and ignores both outcomes.
        // jsResultBillPay must be set; every caller here either checks it or runs inside a request
        // built from it.
        JSResultBillPay.APPParamsBean appParams = jsResultBillPay.getAPPParams();
        EasyHttp.post("/v1/order/cancel/" + appParams.getOrderId())
                .headers("session", appParams.getSession())
                .headers("userId", "" + appParams.getUserId())
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String s) {
                    }
                });
    }

    /**
     * 构建后台定位的前台服务通知
     */
    @SuppressLint("NewApi")
    private Notification buildNotification() {
        // From Android 8.0 a notification needs a channel, created once per activity; earlier
        // versions use the builder without one. Before Android 4.1 build() is not available, so
        // getNotification is used.
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android O上对Notification进行了修改，如果设置的targetSDKVersion>=26建议使用此种方式创建通知栏
            if (null == notificationManager) {
                notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The package name serves as the channel id, so every call uses the same channel.
            String channelId = getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//是否开启指示灯
                notificationChannel.setLightColor(Color.BLUE);//指示灯颜色
                notificationChannel.setShowBadge(true);//是否在久按桌面图标时显示此渠道的通知
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在定位")
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.build();
        } else {
            return builder.getNotification();
        }

    }

    /**
     * Asks the server for an Alipay order string, taken from the response field "data". If success
     * is true, PayTask.payV2 runs on a new thread because it blocks until the payment screen
     * finishes. The result map goes to mHandler as SDK_PAY_FLAG, which calls payOrderCallback.
     * Server errors post PayErrorEvent, which onEvent turns into payOrderCallback('failed'). The
     * request uses gtIdResult's session, so a login is required first.
     */
    private void aliPay(PayOrderResult orderResult) {
        EasyHttp.post("/dubbo/alipay")
                .params("logId", orderResult.getAPPParams().getLogId())
                .params("optId", "" + orderResult.getAPPParams().getOptId())
                .params("orderId", orderResult.getAPPParams().getOrderId())
                .headers("session", gtIdResult.getAPPParams().getSession())
                .headers("userId", "" + gtIdResult.getAPPParams().getUserId())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        EventBus.getDefault().post(new PayErrorEvent());
                    }

                    @Override
                    public void onSuccess(final String s) {
                        Log.d("MajorWebActivity", s);
                        boolean success = JsonUtil.getJsonValuesBoolean(s, "success");
                        if (success) {
                            final Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MajorWebActivity.this);
                                    // The server's data string is passed unchanged as the order
                                    // info.
                                    Map<String, String> result = alipay.payV2(JsonUtil.getJsonValuesString(s, "data"), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            EventBus.getDefault().post(new PayErrorEvent());
                        }
                    }
                });
    }

    private IWXAPI msgApi;

    /**
     * Runs only when the WeChat app is installed. The server returns prepay parameters that are
     * copied into a PayReq and handed to the app by sendReq. This class reports success to the
     * page only through a PaySuccessEvent; request or server failures post PayErrorEvent. Without
     * WeChat only a toast is shown and the page gets no callback.
     */
    private void wxPay(PayOrderResult orderResult) {
        //判断安装微信客户端
        if (msgApi.isWXAppInstalled()) {
            EasyHttp.post("/dubbo/weixinPay")
                    .params("logId", orderResult.getAPPParams().getLogId())
                    .params("optId", "" + orderResult.getAPPParams().getOptId())
                    .params("orderId", orderResult.getAPPParams().getOrderId())
                    .headers("session", gtIdResult.getAPPParams().getSession())
                    .headers("userId", "" + gtIdResult.getAPPParams().getUserId())
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            EventBus.getDefault().post(new PayErrorEvent());
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.d("MajorWebActivity", s);
                            // Each PayReq field is copied straight from the server's data object;
                            // none is computed on the device.
                            WXPayResult wxPayResult = GsonUtils.fromJson(s, WXPayResult.class);
                            if (wxPayResult.isSuccess()) {
                                PayReq req = new PayReq();
                                req.appId = wxPayResult.getData().getAppid();//APP_ID;
                                req.partnerId = wxPayResult.getData().getPartnerid();//PARTNERID;
                                req.prepayId = wxPayResult.getData().getPrepayid();//PREPAYID;
                                req.packageValue = wxPayResult.getData().getPackageX();//PACKAGE；
                                req.nonceStr = wxPayResult.getData().getNoncestr();// NONCESRRT；
                                req.timeStamp = wxPayResult.getData().getTimestamp();//TIMESATMP；
                                req.sign = wxPayResult.getData().getSign();
                                msgApi.sendReq(req);
                            } else {
                                EventBus.getDefault().post(new PayErrorEvent());
                            }
                        }
                    });
        } else {
            //本地未安装微信
            ToastUtil.show(this, "未安装微信，请安装微信再支付");
        }

    }

    /**
     * Delivered on the main thread so loadUrl runs where the WebView lives. The pay events and the
     * Alipay handler branch all end in the same page callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        webview.loadUrl("javascript:payOrderCallback('succeed')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayErrorEvent event) {
        webview.loadUrl("javascript:payOrderCallback('failed')");
    }
}
