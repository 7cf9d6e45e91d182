/*
 * Launch screen that asks for storage-write and coarse-location permissions and then, after a
 * delay, opens MajorWebActivity. onCreate first drops a duplicate launch, then binds views and
 * requests both permissions. If both are granted it posts a Runnable to mHandler; if either is
 * denied it finishes and shows a toast. mHandler and mRunnable are shared with onDestroy, which
 * removes the pending Runnable so a closed splash never opens the web screen.
 */
package com.ralmerex.logisticsandroid;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralmerex.logisticsandroid.base.BaseActivity;
import com.ralmerex.logisticsandroid.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity {


    @BindView(R.id.iv_splash)
    ImageView ivSplash;

    /**
     * Stays null until permissions are granted, which is why onDestroy checks it before removing
     * callbacks.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void updateViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launched again while the app is already running: just bring the existing task forward
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Runs after the early return, so a duplicate launch finishes without binding views.
        ButterKnife.bind(this);

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        // RxPermissions emits true only when every requested permission is
                        // granted, so denying either one takes the else branch.
                        if (aBoolean) {
                            mHandler = new Handler();
                            mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    intoWebActivity();
                                }
                            };
                            // Delays the switch to the web screen by 2000 ms, which is two
                            // seconds.
                            mHandler.postDelayed(mRunnable, 2000);
                        } else {
                            finish();
                            ToastUtil.show(SplashActivity.this,"正常运行APP，需同意必要权限");
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash during the delay cancels the move to the web screen.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private void intoWebActivity() {
        // Finishing right after starting the web screen takes the splash off the back stack, so
        // Back does not return to it.
        startActivity(new Intent(this, MajorWebActivity.class));
        finish();
    }
}
