/*
 * Binds an account from a third-party login to a phone number. The launching Intent supplies the
 * provider name and a map of provider data. The user asks the server for an SMS code, then submits
 * the provider data with the phone number and code. A one-second Timer posts to timerHandler,
 * which counts the code button down from 60. Submitting needs MyApplication.isDisclaimer, set on
 * DisclaimerActivity and shown by onResume. A layout listener and dispatchTouchEvent manage
 * keyboard focus. On success the returned session fields go to preferences and MainActivity
 * starts.
 */
package com.seltanix.zalo.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.net.Uri;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录绑定手机号页
 */
public class BindAccountActivity extends BaseActivity {

    public MyEditText phoneNumber;//手机号
    public MyEditText verificationCode;//验证码
    public RelativeLayout activityRootView;
    public View mChildOfContent;
    /**
     * Last visible-frame height seen by possiblyResizeChildOfContent; starting at 0 makes the
     * first layout pass count as a change.
     */
    public int usableHeightPrevious = 0;
    public TextView verificationButton;
    public Button finishBtn;
    /**
     * Default of 1; finishTap overwrites it from the provider's gender before building the
     * request.
     */
    public int userSex = 1;//用户性别
    /**
     * Holds the bind request built in finishTap; verificationTap declares a local of the same
     * name, so it never touches this field.
     */
    public String url;
    public ImageView relief;//免责说明

    //第三方登录更取回来的数据
    public String whichThirdLogin;//第三方登录的名称
    /**
     * Filled from the "Third_Login_Data" extra; finishTap reads "gender", "iconurl", "name" and
     * either "uid" or "openid" from it.
     */
    public Map<String, String> third_login_data;

    /**
     * Sets phoneNumber's text, so findView must already have run.
     */
    @Override
    public void init(Bundle state) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        // Prefills the number that finishTap saves after a successful bind, so a returning user
        // need not retype it.
        if (PreferenceUtil.getString("phone_number", "") != "") {
            phoneNumber.setText(PreferenceUtil.getString("phone_number", ""));
        }

        Intent intent = getIntent();
        whichThirdLogin = intent.getStringExtra("whichThirdLogin");
        // finishTap calls methods on both values, so the launching Intent is expected to supply
        // both extras.
        third_login_data = (Map<String, String>) intent.getSerializableExtra("Third_Login_Data");
    }

    @Override
    public int setViewId() {
        return R.layout.activity_bind_account;
    }

    @Override
    public void findView() {
        phoneNumber = findViewById(R.id.phoneNumber);
        verificationCode = findViewById(R.id.verificationCode);
        activityRootView = findViewById(R.id.bind_account_main_layout);
        verificationButton = findViewById(R.id.verificationButton);
        finishBtn = findViewById(R.id.finishBtn);
        relief = findViewById(R.id.relief);
    }

    @Override
    public void loadData() {

    }

    /**
     * 设置输入框的输入完成回调，并监听布局变化以感知键盘弹出与收起
     */
    @Override
    public void initEvents() {
        phoneNumber.setOnImputCompleteListener(() -> {

        });
        verificationCode.setOnImputCompleteListener(() -> {

        });

        // The first child of the root layout is the view whose visible frame is measured. The
        // listener fires on every layout pass, and possiblyResizeChildOfContent ignores passes
        // where the height did not change.
        mChildOfContent = activityRootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
    }

    /**
     * Guesses keyboard state by comparing the full root height with the visible frame height.
     * Example: root 2000 px and visible 1200 gives a difference of 800, above 500 (a quarter), so
     * the keyboard counts as shown. Visible 1950 gives 50, counts as hidden, and both fields lose
     * focus.
     */
    public final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                Log.e("键盘弹出", "ddd");
            } else {
                //键盘收起时清除输入框焦点
                phoneNumber.clearFocus();
                verificationCode.clearFocus();
            }
            mChildOfContent.requestLayout();
            // Stored last, so a later pass with the same height returns early instead of clearing
            // focus again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window area left visible, which shrinks while the soft keyboard covers part of
     * it.
     */
    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    //触摸非EditText区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and always passes the event to super, so the touched view still
        // gets the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //点击的是输入框区域，保留点击EditText的事件
            View v = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(v, ev);
            Log.v("hideInputResult", "zzz-->>" + hideInputResult);

            // isShouldHideInput returns true only for a non-null EditText, so v is safe to
            // dereference here.
            if (hideInputResult) {
                //隐藏键盘
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the touch lies outside the focused EditText's box, and false when nothing
     * or a non-EditText has focus. The comparisons are strict, so a touch exactly on an edge
     * counts as outside. Example: a field at left 40, top 300, size 600x120 spans 40..640 by
     * 300..420. A touch at (100, 350) returns false and keeps the keyboard; a touch at (100, 500)
     * returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.v("leftTop[]", "zz--left:" + left + "--top:" + top + "--bottom:" + bottom + "--right:" + right);
            Log.v("event", "zz--getX():" + event.getRawX() + "--getY():" + event.getRawY());
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * Runs again when DisclaimerActivity closes, so the icon shows the agree or refuse choice just
     * made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.isDisclaimer) {
            relief.setImageResource(R.mipmap.relief_h);
        } else {
            relief.setImageResource(R.mipmap.relief_n);
        }
    }

    /*
     * 定时器
     * */
    public Timer timer;
    /**
     * Seconds left on the code button; verificationTap sets it to 60 and each tick lowers it by
     * one.
     */
    public int second;
    /**
     * TimerTask.run executes on the Timer's own thread. Posting message 1 here moves the button
     * updates onto the looper that built the activity.
     */
    public Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Shows the value before lowering it, so from 60 the button reads 60 down to 0
                    // over 61 ticks. The tick that shows 0 makes second -1, which restores the
                    // button and stops the timer.
                    verificationButton.setText(getString(R.string.has_been_sent) + "(" + second + ")");
                    second--;
                    if (second < 0) {
                        verificationButton.setEnabled(true);
                        verificationButton.setTextColor(getResources().getColor(R.color.colorBlue));
                        verificationButton.setText(getString(R.string.getVerificationCode));
                        timer.cancel();
                    }
                    break;
            }
        }
    };

    /*
     * 页面销毁时停止计时器
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the page is gone; timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 验证码请求
     */
    public void verificationTap(View view) {
        // Only empty input is rejected here; the number's format is left to the server to judge.
        if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
            Toast.makeText(this, R.string.phone_error2, Toast.LENGTH_SHORT).show();
            return;
        }

        String url;
        // The base address is decoded from a stored string at runtime. The encoded phone number
        // and isfindPw=1 are then appended to it.
        url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1aXEGNeInVUV85TF88PAeq2M38JZxckL6M5Ec+jB45Pr") + "&telNum=" + Uri.encode(phoneNumber.getText().toString()) + "&isfindPw=1";
        //开启定时器控制发送验证码按钮的状态
        if (timer != null) {
            timer.cancel();
        }
        // The countdown starts before the reply arrives. The button stays disabled until the
        // countdown ends, even if the request fails.
        verificationButton.setEnabled(false);
        verificationButton.setTextColor(getResources().getColor(R.color.xian_color));
        second = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(1);
            }
        }, 1000, 1000);
        HttpRequestUtil.httpGetRequest(url, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    // Expects {"response":{"result":...,"msg":...}}; a missing key throws
                    // JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                    Boolean result = jsonObject1.getBoolean("result");
                    String msg = jsonObject1.getString("msg");
                    // Nothing to do on success, because the countdown is already running.
                    if (result) {

                    } else {
                        Toast.makeText(BindAccountActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String msg) {
                Toast.makeText(BindAccountActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 返回键
     */
    public void closeBindAccount(View view) {
        finish();
    }

    /**
     * 完成：提交第三方登录信息与手机号验证码进行绑定，成功后进入主页
     * sex：1 指 男   2 指 女
     */
    public void finishTap(View view) {
        // Binding requires the disclaimer to have been accepted; otherwise only the disclaimerTip
        // toast is shown.
        if (MyApplication.isDisclaimer) {
            // Blocks repeat submits; each response callback enables the button again.
            finishBtn.setEnabled(false);
            // Any gender value other than "男" maps to 2, and the map must contain "gender".
            if (third_login_data.get("gender").equals("男")) {
                userSex = 1;
            } else {
                userSex = 2;
            }
            try {
                // For "sina" the uid value is sent as openid; every other provider sends its
                // openid value.
                if (whichThirdLogin.equals("sina")) {
                    // String.valueOf turns a missing avatar into the text "null" rather than
                    // throwing. Nickname and mobile are UTF-8 URL-encoded, while openid and
                    // phoneCode are appended unencoded.
                    url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RJIRlXZ51cAHWHf1Psv47W7kJT0qZvyZZgiTM5ENKyH") + "&avatar=" + URLEncoder.encode(String.valueOf(third_login_data.get("iconurl")), "utf-8") + "&openid=" + third_login_data.get("uid") + "&nickname=" + URLEncoder.encode(third_login_data.get("name"), "utf-8") + "&type=1" + "&sex=" + userSex + "&odata=1&oauth=" + whichThirdLogin + "&mobile=" + URLEncoder.encode(phoneNumber.getText().toString(), "utf-8") + "&phoneCode=" + verificationCode.getText().toString();
                } else {
                    url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RJIRlXZ51cAHWHf1Psv47W7kJT0qZvyZZgiTM5ENKyH") + "&avatar=" + URLEncoder.encode(String.valueOf(third_login_data.get("iconurl")), "utf-8") + "&openid=" + third_login_data.get("openid") + "&nickname=" + URLEncoder.encode(third_login_data.get("name"), "utf-8") + "&type=1" + "&sex=" + userSex + "&odata=1&oauth=" + whichThirdLogin + "&mobile=" + URLEncoder.encode(phoneNumber.getText().toString(), "utf-8") + "&phoneCode=" + verificationCode.getText().toString();
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run.
                e.printStackTrace();
            }

            HttpRequestUtil.httpGetRequest(url, new HttpRequestUtil.ResponseListener() {
                @Override
                public void getResponseData(String responseData) {
                    try {
                        // Re-enabled before parsing, so a malformed reply still leaves the button
                        // usable.
                        finishBtn.setEnabled(true);
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                        Boolean result = jsonObject1.getBoolean("result");
                        String msg = jsonObject1.getString("msg");
                        if (result) {
                            MyApplication.isVisitorsLogin = false;
                            // On success the reply also carries a "data" object with userid,
                            // sessionid and nickname, saved for later requests.
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            PreferenceUtil.commitString("userid", jsonData.getString("userid"));
                            PreferenceUtil.commitString("sessionid", jsonData.getString("sessionid"));
                            PreferenceUtil.commitString("nickname", jsonData.getString("nickname"));
                            // Saved so that init on this page and on ForgetPasswordActivity can
                            // prefill the number.
                            PreferenceUtil.commitString("phone_number", phoneNumber.getText().toString());

                            Intent intent = new Intent(BindAccountActivity.this, MainActivity.class);
                            // Starts the main page and finishes this one, so back does not return
                            // to the bind form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(BindAccountActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnException(Exception e, String msg) {
                    finishBtn.setEnabled(true);
                    Toast.makeText(BindAccountActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(this, R.string.disclaimerTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到阅读免责声明页面
     */
    public void toDisclaimer(View view) {
        // Opens the disclaimer only when ButtonUtils.isFastClick() returns true; onResume picks up
        // the choice made there.
        if (ButtonUtils.isFastClick()) {
            Intent intent = new Intent(this, DisclaimerActivity.class);
            startActivity(intent);
        }
    }
}
