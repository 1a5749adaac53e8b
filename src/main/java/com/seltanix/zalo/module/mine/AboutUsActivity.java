/*
 * Shows the app's installed version name under a fixed label and opens InstructionsActivity for
 * the user agreement or the privacy policy. The two link handlers build the same kind of intent: a
 * "url" extra and a "title" extra taken from a string resource.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    public TextView appVer;
    public PackageInfo packageInfo;

    @Override
    public int setViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void findView() {
        appVer = findViewById(R.id.app_ver);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        PackageManager packageManager = this.getPackageManager();
        try {
            // Flag 0 requests no optional package details, since only versionName is read below.
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label and the version are joined with nothing between them. For example, a label
        // "Version " and a version name "1.2" display as "Version 1.2".
        appVer.setText(getString(R.string.app_ver)+packageInfo.versionName);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    /**
     * Takes a View so it can serve as a click handler, and simply closes the screen.
     */
    public void closeAboutUs(View view) {
        this.finish();
    }

    /**
     * The "url" and "title" extras are the only data handed to InstructionsActivity. The privacy
     * handler below differs only in the address and the title resource.
     */
    public void clickUserAgreement(View view) {
        //User Agreement
        Intent intent = new Intent(this, InstructionsActivity.class);
        intent.putExtra("url", "https://www.vendor.example/static/zola_terms_conditions_en.html");
        intent.putExtra("title", getString(R.string.user_agreement));
        startActivity(intent);
    }

    public void clickPrivacyPolicy(View view) {
        //Privacy Policy
        Intent intent = new Intent(this, InstructionsActivity.class);
        intent.putExtra("url", "https://www.vendor.example/static/zola_privacy_policy_en.html");
        intent.putExtra("title", getString(R.string.privacy_policy2));
        startActivity(intent);
    }
}
