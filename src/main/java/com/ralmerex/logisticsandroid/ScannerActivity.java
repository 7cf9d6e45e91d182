/*
 * Scans barcodes with the camera and returns a numeric code to the activity that started it.
 * initViews places a ZXingScannerView in the content frame and picks the toolbar title from the
 * intent's title extra. The camera runs only between onResume and onPause. handleResult receives
 * each decode. Numeric text is returned under the code_info extra with RESULT_OK and the activity
 * finishes; any other text shows a toast, and scanning continues.
 */
package com.ralmerex.logisticsandroid;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ralmerex.logisticsandroid.base.BaseActivity;
import com.ralmerex.logisticsandroid.utils.CustomToast;
import com.ralmerex.logisticsandroid.utils.Utils;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    /**
     * Filled by ScannerActivity_ViewBinding; initViews adds the scanner view to it, so the binding
     * must run before initViews.
     */
    @BindView(R.id.content_frame)
    FrameLayout contentFrame;

    private ZXingScannerView mScannerView;


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_scanner;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void initViews() {
        mScannerView = new ZXingScannerView(this);
        mScannerView.setBorderColor(ContextCompat.getColor(this, R.color.appThemeColor));
        mScannerView.setAspectTolerance(0.5f);
        contentFrame.addView(mScannerView);

        String title = getIntent().getStringExtra("title");
        // Unknown keys get the default title; pay and billpay share the same label.
        switch (title) {
            case "receive":
                toolbarTitle.setText("扫码接件");
                break;
            case "sign":
                toolbarTitle.setText("扫码签收");
                break;
            case "userpay":
                toolbarTitle.setText("用户收款");
                break;
            case "pay":
                toolbarTitle.setText("扫码付款");
                break;
            case "billpay":
                toolbarTitle.setText("扫码付款");
                break;
            case "carLoading":
                toolbarTitle.setText("扫码装车");
                break;
            default:
                toolbarTitle.setText("天天速达");
                break;
        }
    }

    @Override
    protected void updateViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered again on every resume before the camera starts, so decoded
        // results reach handleResult.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.v("RAVEN", rawResult.getText()); // Prints scan results
        Log.v("RAVEN", rawResult.getBarcodeFormat().toString()); // Prints the scan format (qrcode, pdf417 etc.)
        boolean numeric = Utils.isNumeric(rawResult.getText());
        // Only numeric codes are accepted; otherwise scanning resumes
        if (numeric) {
            // The starting activity reads the scanned text from the code_info extra of this result
            // in onActivityResult.
            mScannerView.resumeCameraPreview(this);
            Intent intent = new Intent();
            intent.putExtra("code_info", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The view stops delivering results after each decode until resumeCameraPreview
            // re-arms it with this handler, so the next code can be scanned.
            mScannerView.resumeCameraPreview(this);
            CustomToast.showShortToast(MyApplication.getAppContext(), getString(R.string.scan_toast));
        }
    }
}
