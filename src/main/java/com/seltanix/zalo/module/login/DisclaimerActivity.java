/*
 * Shows the disclaimer and records the user's choice in the static MyApplication.isDisclaimer
 * flag. BindAccountActivity reads that flag in onResume and finishTap. Agree sets it true, refuse
 * sets it false, and each then closes the page.
 */
package com.seltanix.zalo.module.login;

import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    public void init(Bundle state) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int setViewId() {
        return R.layout.activity_disclaimer;
    }

    @Override
    public void findView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initEvents() {

    }

    /**
     * 关闭该页面
     */
    public void closeDisclaimer(View view) {
        // Closing this way leaves MyApplication.isDisclaimer as it was.
        finish();
    }

    public void refuse(View view) {
        MyApplication.isDisclaimer = false;
        finish();
    }

    public void agree(View view) {
        MyApplication.isDisclaimer = true;
        finish();
    }
}
