package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

public class ScanDetailActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in findView through the generated binding class; init reads both
     * fields.
     */
    @BindView(R.id.tvResult)
    TextView tvResult;
    @BindView(R.id.ibLlq)
    ImageButton ibLlq;

    public MyWebChromeClient mMyWebChromeClient;

    public FrameLayout mFrameLayout;
    // 加载url地址
    public WebView webView;

    // 进度条
    public ProgressBar pg1;

    public String result;

    @Override
    public int setViewId() {
        return R.layout.activity_scan_detail;
    }

    @Override
    public void findView() {
        ButterKnife.bind(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        //沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // These three views are looked up by hand rather than through ButterKnife.
        mFrameLayout = findViewById(R.id.mFrameLayout);
        webView = findViewById(R.id.webview1);
        pg1 = findViewById(R.id.progressBar1);
        initWebView();

        result = getIntent().getStringExtra("result");
        if (result.startsWith("http://") || result.startsWith("https://")){
            webView.loadUrl(result);
            ibLlq.setVisibility(View.VISIBLE);
        }else {
            ibLlq.setVisibility(View.GONE);
            tvResult.setText(result);
        }
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    //返回
    public void closeFeedback(View view){
        finish();
    }

    //用浏览器打开
    public void openLlq(View view){
        // Hands the scanned string to whatever app handles ACTION_VIEW; the button that calls this
        // is visible only for http(s) results.
        Uri uri = Uri.parse(result);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public final void initWebView() {
        // 获取WebView的配置
        WebSettings setting = webView.getSettings();
        
        // JavaScript is on, while file access and file-URL cross-origin access are all turned off.
        setting.setJavaScriptEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        mMyWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(mMyWebChromeClient);
        // 打开网页时不调用系统浏览器, 而是在WebView中显示
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the WebView never handles navigation itself: http(s)
                // URLs are reloaded in this view and every other scheme is dropped.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    view.loadUrl(url);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * 横竖屏切换监听， 主要是获取状态以给webView加载添加全屏和退出横屏
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pairs with the orientation requests in MyWebChromeClient: landscape gets the fullscreen
        // flag and portrait gets the forced non-fullscreen flag.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;

        }
    }

    // 加载进度显示与全屏视频处理
    public class MyWebChromeClient extends WebChromeClient {
        public View mCustomView;
        public CustomViewCallback mCustomViewCallback;

        /**
         * Private, so only this activity creates it, in initWebView.
         */
        private MyWebChromeClient() {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears with the current value for anything lower.
            if (newProgress == 100) {
                pg1.setVisibility(View.GONE);
            } else {
                pg1.setVisibility(View.VISIBLE);
                pg1.setProgress(newProgress);
            }
        }
        public void onShowCustomView( View view, CustomViewCallback callback){
            super.onShowCustomView(view,callback);

            // Only one custom view is held at a time; a second request is immediately told it has
            // been hidden.
            if( mCustomView != null ) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;

            mFrameLayout.addView(mCustomView);
            mCustomViewCallback = callback;
            webView.setVisibility(View.GONE);
            // Forcing landscape triggers onConfigurationChanged, which makes the window
            // fullscreen.
            ScanDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        public void onHideCustomView(){
            // The WebView is made visible again even when no custom view is held.
            webView.setVisibility(View.VISIBLE);
            if( mCustomView == null ) {
                return;
            }
            mCustomView.setVisibility( View.GONE );

            mFrameLayout.removeView(mCustomView);
            // The stored callback is told the view is gone before the field is cleared, and then
            // portrait is restored.
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
            ScanDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown.
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here: go back in WebView history and consume the key if possible,
        // otherwise finish the activity and still pass the key to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
