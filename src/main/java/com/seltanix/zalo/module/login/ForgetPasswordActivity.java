/*
 * Resets a forgotten password by phone or email. Input containing "@" counts as an email and
 * anything else as a phone number. That choice picks both the code-request and reset addresses,
 * each decoded at runtime from a stored string. verificationTap requests a code and starts a
 * 60-second countdown through Timer and timerHandler; resetVerificationButton ends it early when
 * the request fails. confirmReviseTap checks the fields, sends the new password with the code and
 * closes the page on success.
 */
package com.seltanix.zalo.module.login;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Accepts either a phone number or an email address; verificationTap and confirmReviseTap
     * branch on whether it contains "@".
     */
    public MyEditText phoneNumber;//手机号/邮箱
    public MyEditText newPassword;//新密码
    public MyEditText confirmPassword;//确认密码
    public MyEditText verificationCode;//验证码
    public RelativeLayout activityRootView;
    public View mChildOfContent;
    public int usableHeightPrevious = 0;
    public Button confirmRevise;//确认修改
    /**
     * Rebuilt on each verificationTap call.
     */
    public String verificationUrl = "";
    /**
     * Rebuilt on each confirmReviseTap call once every field passes its check.
     */
    public String forgetPasswordUrl = "";
    public TextView verificationButton;

    @Override
    public void init(Bundle state) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        // Prefills the number that BindAccountActivity saves after a successful bind.
        if (PreferenceUtil.getString("phone_number", "") != "") {
            phoneNumber.setText(PreferenceUtil.getString("phone_number", ""));
        }
    }

    @Override
    public int setViewId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void findView() {
        phoneNumber = findViewById(R.id.phoneNumber);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        verificationCode = findViewById(R.id.verificationCode);
        activityRootView = findViewById(R.id.forget_password_main_layout);
        verificationButton = findViewById(R.id.verificationButton);
        confirmRevise = findViewById(R.id.confirmRevise);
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
        newPassword.setOnImputCompleteListener(() -> {

        });
        confirmPassword.setOnImputCompleteListener(() -> {

        });
        verificationCode.setOnImputCompleteListener(() -> {

        });

        // The first child of the root layout is measured on every layout pass;
        // possiblyResizeChildOfContent ignores passes whose height is unchanged.
        mChildOfContent = activityRootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
    }

    /**
     * A visible height that falls short of the root height by more than a quarter counts as the
     * keyboard being shown. For example, root 2000 px and visible 1200 leaves 800, above 500. A
     * smaller gap counts as hidden and clears focus from all four fields.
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
                newPassword.clearFocus();
                confirmPassword.clearFocus();
                verificationCode.clearFocus();
            }
            mChildOfContent.requestLayout();
            // Stored after the check, so the next pass at the same height does nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    //触摸非EditText区域隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined, and the event always continues to super so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //点击的是输入框区域，保留点击EditText的事件
            View v = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(v, ev);
            Log.v("hideInputResult", "zzz-->>" + hideInputResult);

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
     * True only when a focused EditText exists and the touch falls strictly outside its box.
     * Touches inside the field, or with no EditText focused, keep the keyboard.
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
     * 获取验证码
     */
    public void verificationTap(View view) {
        if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
            Toast.makeText(this, R.string.phone_error2, Toast.LENGTH_SHORT).show();
        } else {
            if (phoneNumber.getText().toString().contains("@")) {
                verificationUrl = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1fis68P2fq6fe5+Hw0DDdhjS566HoYCC3PGMiwet4VC0") + "&email=" + Uri.encode(phoneNumber.getText().toString());
            } else {
                verificationUrl = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1aXEGNeInVUV85TF88PAeq2M38JZxckL6M5Ec+jB45Pr") + "&telNum=" + Uri.encode(phoneNumber.getText().toString()) + "&isfindPw=1&lang=zh";
            }

            //开启定时器控制发送验证码按钮的状态
            if (timer != null) {
                timer.cancel();
            }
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
            HttpRequestUtil.httpGetRequest(verificationUrl, new HttpRequestUtil.ResponseListener() {
                @Override
                public void getResponseData(String responseData) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                        Boolean result = jsonObject1.getBoolean("result");
                        String msg = jsonObject1.getString("msg");
                        // A successful reply needs no action, because the countdown already runs.
                        if (result) {

                        } else {
                            Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resetVerificationButton();
                        Toast.makeText(ForgetPasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void returnException(Exception e, String msg) {
                    resetVerificationButton();
                    Toast.makeText(ForgetPasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
     * 定时器
     * */
    public Timer timer;
    public int second;
    /**
     * TimerTask.run runs on the Timer's thread; message 1 moves each countdown step onto the
     * looper that created the activity.
     */
    public Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Shows the value and then lowers it. Starting from 60, the tick that shows 0
                    // drives second to -1, which restores the button and cancels the timer.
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
        // Stops ticks after the page is destroyed; timer stays null if no code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Used when a code request fails. It cancels the timer and drops any tick messages already
     * queued, so a late tick cannot overwrite the restored label. second is not reset here,
     * because the next verificationTap sets it to 60.
     */
    private void resetVerificationButton() {
        if (timer != null) {
            timer.cancel();
        }
        timerHandler.removeMessages(1);
        verificationButton.setEnabled(true);
        verificationButton.setTextColor(getResources().getColor(R.color.colorBlue));
        verificationButton.setText(getString(R.string.getVerificationCode));
    }

    /**
     * 确认修改
     */
    public void confirmReviseTap(View view) {
        // Checks run in this order, and the first failure shows its toast and stops. Example:
        // passwords "abc" and "abd" give password_confirm_fail even when the code is still empty.
        if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
            Toast.makeText(this, R.string.phone_error2, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPassword.getText().toString())) {
            Toast.makeText(this, R.string.new_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword.getText().toString())) {
            Toast.makeText(this, R.string.confirm_password_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
            Toast.makeText(this, R.string.password_confirm_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(verificationCode.getText().toString())) {
            Toast.makeText(this, R.string.verification_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (phoneNumber.getText().toString().contains("@")) {//邮箱修改密码
            // The new password is Uri-encoded, while the code is appended as typed. isyzm=1 goes
            // with both the email and phone forms.
            forgetPasswordUrl = EncryptionDecryption.decode("4KssLXbHslVGepPq842G6jYsVK6njv/445hSYMufG/GYDiDdAEdLYhe1rAqNQhn4") + "&email=" + Uri.encode(phoneNumber.getText().toString()) + "&password=" + Uri.encode(newPassword.getText().toString()) + "&yzm=" + verificationCode.getText().toString() + "&isyzm=1";
        } else {//手机号修改密码
            forgetPasswordUrl = EncryptionDecryption.decode("4KstWUuQsvZQmcGg319J8sRiMY4rbh/712wRSNitM/KrJKGLAw1LdxBiNIF5ISQY") + "&telNum=" + Uri.encode(phoneNumber.getText().toString()) + "&password=" + Uri.encode(newPassword.getText().toString()) + "&yzm=" + verificationCode.getText().toString() + "&isyzm=1";
        }
        // Disabled until either callback runs; getResponseData enables it before parsing, so a bad
        // reply also frees it.
        confirmRevise.setEnabled(false);
        HttpRequestUtil.httpGetRequest(forgetPasswordUrl, new HttpRequestUtil.ResponseListener() {


            @Override
            public void getResponseData(String responseData) {
                try {
                    confirmRevise.setEnabled(true);
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("response");
                    Boolean result = jsonObject1.getBoolean("result");
                    String msg = jsonObject1.getString("msg");
                    if (result) {
                        Toast.makeText(ForgetPasswordActivity.this, R.string.revise_success, Toast.LENGTH_SHORT).show();
                        // Closes the page only after the server reports success; on failure the
                        // fields stay for another try.
                        finish();
                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetPasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnException(Exception e, String msg) {
                confirmRevise.setEnabled(true);

                Toast.makeText(ForgetPasswordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 忘记密码 返回键
     */
    public void forgetPasswordBackTap(View view) {
        finish();
    }

}
