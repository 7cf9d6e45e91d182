/*
 * Subclasses supply the layout id and three setup hooks, and onCreate calls them in a fixed order.
 * The one shared piece of state is mMProgressDialog, which exists before any hook runs.
 */
package com.ralmerex.logisticsandroid.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralmerex.logisticsandroid.R;
import com.ralmerex.logisticsandroid.widget.LoadingDialog;

import butterknife.ButterKnife;

/**
 * 页面基类：加载布局、绑定控件、创建加载框，再依次调用 initInjector、initViews、updateViews。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected LoadingDialog mMProgressDialog;

    protected abstract int attachLayoutRes();

    protected abstract void initInjector();

    protected abstract void initViews();

    protected abstract void updateViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(attachLayoutRes());
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // that was just set.
        ButterKnife.bind(this);
        // Created before the hooks so that initInjector, initViews and updateViews may show or
        // dismiss it.
        mMProgressDialog = new LoadingDialog.Builder(this).build();
        initInjector();
        initViews();
        updateViews();
    }

    /**
     * Returns null when the current layout has no view with the toolbar_title id.
     */
    protected TextView getToolbarTitle() {
        return findViewById(R.id.toolbar_title);
    }
}
