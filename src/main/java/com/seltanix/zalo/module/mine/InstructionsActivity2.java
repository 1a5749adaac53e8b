/*
 * Plain instructions screen: it shows the activity_instructions2 layout with dark status-bar
 * icons, loads no data and sets no listeners, and closeInstructions(View), shaped as an
 * android:onClick handler, finishes it.
 */
package com.seltanix.zalo.module.mine;

import android.os.Bundle;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

public class InstructionsActivity2 extends BaseActivity {

    @Override
    public int setViewId() {
        return R.layout.activity_instructions2;
    }

    @Override
    public void findView() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initEvents() {

    }

    public void closeInstructions(View v) {
        finish();
    }
}
