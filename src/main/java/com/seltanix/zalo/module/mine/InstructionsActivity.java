/*
 * Shows a web page in a WebView with a title bar and a progress bar, taking the address and title
 * from the intent extras "url" and "title", or a fixed guide page when no address is given. init
 * finds the views and configures the WebView before any load, so the settings and clients apply
 * from the first page. MyWebChromeClient drives the progress bar and swaps a full-screen custom
 * view into mFrameLayout while the WebView is hidden. Back presses step back through the WebView's
 * history before leaving. Pause, resume and destroy are passed on to the WebView.
 */
package com.seltanix.zalo.module.mine;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

public class InstructionsActivity extends BaseActivity {
    public WebView webView;
    public FrameLayout mFrameLayout;
    public TextView tvTitle;
    public ProgressBar pg1;

    /**
     * Kept as a field so that its custom-view state lives as long as the activity.
     */
    public MyWebChromeClient mMyWebChromeClient;

    @Override
    public int setViewId() {
        return R.layout.activity_instructions;
    }

    @Override
    public void findView() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        mFrameLayout = findViewById(R.id.mFrameLayout);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webview1);
        pg1 = findViewById(R.id.progressBar1);
        // Must run after webView is looked up, since it reads webView's settings and sets its
        // clients.
        initWebView();
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // The title is set only when a url is passed; a url with no title shows the user_agreement
        // string, and no url leaves the layout's own title text.
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setText(getString(R.string.user_agreement));
            }
            //协议中加载网页页面的地址
            webView.loadUrl(url);
        } else {
            //未传入地址时加载使用说明页
            webView.loadUrl("https://www.vendor.example/static/guide_en.html");
        }

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initEvents() {

    }

    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        //设置适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, a wide viewport lets the page lay out at its declared width
        // and be zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // This later call replaces the mode set just above, so LOAD_DEFAULT is the mode in effect.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mMyWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(mMyWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in the same view and returning true keeps navigation inside
                // this activity instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any other orientation value leaves the window flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //当屏幕转横时，进来
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing together with the activity; onResume restarts it.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only once there is nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key with no history, finish() runs and the event is still passed on to
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载进度与全屏视图处理
     */
    public class MyWebChromeClient extends WebChromeClient {

        /**
         * Non-null only while a full-screen view is shown; onShowCustomView uses it as the guard
         * against a second one.
         */
        public View mCustomView;
        public CustomViewCallback mCustomViewCallback;

        private MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a value of exactly 100 hides the bar; any lower value shows it and sets its
            // progress.
            if (newProgress == 100) {
                pg1.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                pg1.setProgress(newProgress);//设置进度值
            }
        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // 如果当前已经全屏了，则直接callback，return
            if (mCustomView != null) {
                // A request made while a custom view is already shown is answered at once as
                // hidden, so the page is not left waiting.
                callback.onCustomViewHidden();
                return;
            }

            // 当前全屏
            mCustomView = view; // 将当前view显示为自定义view
            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            // The WebView is hidden so that only the custom view is visible in the frame.
            webView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onHideCustomView() {

            // The WebView is made visible before the null check, so it comes back even when no
            // custom view was being shown.
            webView.setVisibility(View.VISIBLE);
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mFrameLayout.removeView(mCustomView);
            // Tells the page its view is gone, then clears the field so the next onShowCustomView
            // is accepted.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
    }

    /**
     * The single View parameter fits the signature android:onClick handlers need.
     */
    public void closeInstructions(View v) {
        finish();
    }
}
