/*
 * Sets up process-wide services when the application starts. It configures the EasyHttp client
 * with a JSON header and parameter, debug logging, a base URL and a connect timeout, and stores a
 * static application context. It starts the X5 web core initialisation asynchronously and
 * configures the Bugly upgrade module through Beta fields before Bugly.init starts it. Other
 * classes reach the context through getAppContext, as ScannerActivity does for its toast.
 */
package com.ralmerex.logisticsandroid;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;


public class MyApplication extends Application {
    /**
     * Set in onCreate; until then, this field and getAppContext return null.
     */
    public static Context mContext;
    /**
     * Passed to Bugly.init as the app identifier at the end of onCreate.
     */
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first; the chain below then sets the shared headers, parameters, base URL
        // and timeout for later EasyHttp requests.
        EasyHttp.init(this);
        //全局设置
        HttpHeaders httpHeaders=new HttpHeaders("content-type","application/json");
        HttpParams httpParams=new HttpParams();
        // The same content-type pair is also sent as a common request parameter, not only as a
        // header.
        httpParams.put("content-type","application/json");
        // The connect timeout is in milliseconds: 15 * 1000 is 15 seconds.
        EasyHttp.getInstance()
                .debug("EasyHttp", true)
                .addCommonParams(httpParams)
                .addCommonHeaders(httpHeaders)
                .setBaseUrl("https://api.example")
                .setConnectTimeout(15 * 1000);

        mContext = this;

        //初始化X5WebView
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            // flag reports whether the X5 view core loaded; it is only logged, so startup
            // continues either way.
            @Override
            public void onViewInitFinished(boolean flag) {
                // 内核初始化完成
                Log.d("app", " onViewInitFinished is " + flag);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        /*这一段是自动更新*/
        /**
         * true表示app启动自动初始化升级模块；
         * false不会自动初始化；
         * 开发者如果担心sdk初始化影响app启动速度，可以设置为false,
         * 在后面某个时刻主动调用Beta.init(getApplicationContext(),false);
         */
        Beta.autoInit = true;
        /**
         * true表示初始化时自动检查升级，false表示不会自动检查升级；
         * 需要添加升级策略的自定义接口；调用Beta.checkUpgrade(); 开发者在需要时调用；
         */
        Beta.autoCheckUpgrade = true;
        /**
         * 延迟初始化升级模块，单位毫秒
         */
        Beta.initDelay = 1000;
        /**
         * 设置大图标
         */
        Beta.largeIconId = R.mipmap.logo;
        /**
         * 设置小图标
         */
        Beta.smallIconId = R.mipmap.logo;
        /**
         * 设置更新弹窗默认展示的banner
         */
        Beta.defaultBannerId = R.mipmap.logo;
        /**
         * 设置sd卡的Download为更新资源存储目录
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /**
         * 点击过确认的弹窗在APP下次启动自动检查更新时会再次显示。
         */
        Beta.showInterruptedStrategy = true;
        /**
         * 只允许在MajorWebActivity上显示更新弹窗，其他activity上不显示弹窗。
         */
        Beta.canShowUpgradeActs.add(MajorWebActivity.class);

        //  通过代码注册你的AppId
        /*第三个参数为isDebug*/
        Bugly.init(getApplicationContext(), APP_ID, false);

    }

    /**
     * Static accessor for the context stored in onCreate, for code that has no Activity at hand.
     */
    public static Context getAppContext() {
    return MyApplication.mContext;
}
}
