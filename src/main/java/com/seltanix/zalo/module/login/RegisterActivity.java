/*
 * Drives the account sign-up screen: it collects nickname, email or phone, password and
 * verification code, requests a verification code behind a timed retry button, and submits the
 * registration as an HTTP GET. Tapping the code button starts a java.util.Timer that posts message
 * 1 each second to timerHandler, which updates the countdown on the main thread, and a failed
 * request calls resetVerificationButton to stop it early. Registration proceeds only after
 * toDisclaimer has set isSelect. On success the session data is saved to preferences, the IM SDK
 * login starts and MainActivity opens.
 */
package com.seltanix.zalo.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.seltanix.zalo.module.mine.InstructionsActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    public MyEditText phoneNumber,nickName,password,verificationCode;
    public RelativeLayout activityRootView,verificationView;
    /**
     * Last visible window height seen by possiblyResizeChildOfContent; starting at 0 means the
     * first layout pass always counts as a change.
     */
    public int usableHeightPrevious = 0;
    public View mChildOfContent,VerificationLine;
    public TextView verificationButton;
    public Button registerBtn;
    public ImageView relief;
    /**
     * Seconds left in the code countdown; verificationTap sets it to 180 and timerHandler lowers
     * it by one per tick.
     */
    public int second;

    /**
     * Rebuilt on each tap from a decoded base address plus query parameters taken from the input
     * fields.
     */
    public String verificationUrl = "",registerUrl = "";

    /**
     * A new Timer is created for each code request because a cancelled java.util.Timer cannot be
     * scheduled again.
     */
    public Timer timer;

     /**
      * Built on the thread that creates the activity, so messages posted from the Timer thread run
      * here, where views may be touched. Trace: second starts at 180, the first tick shows 180 and
      * leaves 179, and the tick showing 0 leaves -1, which restores the button, so about 181 ticks
      * pass in all.
      */
     public Handler timerHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    verificationButton.setText(getString(R.string.has_been_sent) + "(" + second + ")");
                    second--;
                    if(second < 0){
                        verificationButton.setEnabled(true);
                        verificationButton.setTextColor(getResources().getColor(R.color.colorBlue));
                        verificationButton.setText(getString(R.string.getVerificationCode));
                        // Stops further ticks; the next code request creates a fresh Timer.
                        timer.cancel();
                    }
                    break;
            }
        }
    };
    @Override
    public int setViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void loadData() {

    }
    @Override
    public void findView() {
        phoneNumber = findViewById(R.id.phoneNumber);
        nickName = findViewById(R.id.nickName);
        password = findViewById(R.id.password);
        verificationCode = findViewById(R.id.verificationCode);
        activityRootView = findViewById(R.id.register_main_layout);
        verificationButton = findViewById(R.id.verificationButton);
        registerBtn = findViewById(R.id.registerBtn);
        relief = findViewById(R.id.relief);
        VerificationLine = findViewById(R.id.VerificationLine);
        verificationView = findViewById(R.id.verificationView);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // The code input row and its divider start hidden, and nothing in this class makes them
        // visible again.
        verificationView.setVisibility(View.GONE);
        VerificationLine.setVisibility(View.GONE);
    }

    @Override
    public void initEvents() {
        // Each completion listener has an empty body, so finishing input in a field triggers
        // nothing here.
        phoneNumber.setOnImputCompleteListener(new MyEditText.OnImputCompleteListener() {
            @Override
            public void CompleteListener() {

            }
        });
        nickName.setOnImputCompleteListener(new MyEditText.OnImputCompleteListener() {
            @Override
            public void CompleteListener() {

            }
        });
        password.setOnImputCompleteListener(new MyEditText.OnImputCompleteListener() {
            @Override
            public void CompleteListener() {

            }
        });
        verificationCode.setOnImputCompleteListener(new MyEditText.OnImputCompleteListener() {
            @Override
            public void CompleteListener() {

            }
        });
        // Watches the first child of the root layout, so every layout pass, including those caused
        // by the keyboard opening or closing, calls possiblyResizeChildOfContent.
        mChildOfContent = activityRootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> possiblyResizeChildOfContent());
    }
    /**
     * 键盘弹出或收起时触发，键盘收起时清除各输入框的焦点
     */
    public final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // 比较Activity根布局与当前布局的大小
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = mChildOfContent.getRootView().getHeight()
                    - usableHeightNow;
            // Example: a root height of 2000 and a visible height of 1200 give a difference of
            // 800, which is above 500, so the keyboard counts as shown; a visible height of 1900
            // gives 100 and counts as hidden.
            if (heightDifference > (mChildOfContent.getRootView().getHeight() / 4)) {
                // 如果高度差超过屏1/4，则表示键盘弹出
                Log.e("\u952e\u76d8\u5f39\u51fa","ddd");
            } else {
                // 键盘收起
                phoneNumber.clearFocus();
                nickName.clearFocus();
                password.clearFocus();
                verificationCode.clearFocus();
            }
            mChildOfContent.requestLayout();
            // Recording the height makes later layout passes at the same size do nothing, so focus
            // is cleared once per change.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算视图可视高度
     */
    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Visible window height in pixels, which shrinks while the soft keyboard covers part of
        // the window.
        return (r.bottom - r.top);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on finger down. If the focused view is a text field and the touch lands
        // outside it, focus is dropped and the keyboard hidden. The event is always passed on
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean b = isShouldHideInput(v, ev);
            Log.v("hideInputResult", "zzz-->>" + b);
            if (b) {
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
     * Returns true only when v is an EditText and the touch falls outside its bounds. The
     * comparison is strict, so a touch exactly on an edge counts as outside. Example: left 40 and
     * width 600 give right 640, so a raw x of 700 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.v("leftTop[]", "zz--left:" + left + "--top:" + top + "--bottom:" + bottom + "--right:" + right);
            Log.v("event", "zz--getX():" + event.getRawX() + "--getY():" + event.getRawY());
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }
    public void verificationTap(View v){
        // Empty input stops before any timer or request starts.
        if(TextUtils.isEmpty(phoneNumber.getText().toString())){
            Toast.makeText(this,R.string.phone_error2,Toast.LENGTH_SHORT).show();
            return;
        }
        // A value containing @ is treated as an email. Any other value is sent as a phone number,
        // which is accepted only when the app language is zh.
        if(phoneNumber.getText().toString().contains("@")){
            verificationUrl  = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1fis68P2fq6fe5+Hw0DDdhjS566HoYCC3PGMiwet4VC0") + "&email=" + Uri.encode(phoneNumber.getText().toString());
        }else{
            if(!MyApplication.systemLang.equals("zh")){
                ToastUtil.toastLongMessage(this,getResources().getString(R.string.email_tip));
                return;
            }
            verificationUrl  = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1aXEGNeInVUV85TF88PAeq2M38JZxckL6M5Ec+jB45Pr") + "&telNum=" + Uri.encode(phoneNumber.getText().toString()) + "&isfindPw=";
        }
        // Cancels a countdown still running from an earlier tap so that two timers never lower the
        // shared second field.
        if(timer != null){
            timer.cancel();
        }
        verificationButton.setEnabled(false);
        verificationButton.setTextColor(getResources().getColor(R.color.xian_color));
        second = 180;
        timer = new Timer();
        // The first tick fires after one second, then every second after that.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(1);
            }
        },1000,1000);
        // The countdown keeps running while the request is in flight. A false result or a
        // transport error stops it through resetVerificationButton and shows the server message or
        // the network error. Malformed JSON is only logged, and the countdown continues.
        HttpRequestUtil.httpGetRequest(verificationUrl, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    Boolean result = responseObject.getBoolean("result");
                    String msg = responseObject.getString("msg");
                    if(!result){
                        resetVerificationButton();
                        ToastUtil.toastLongMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String exception) {
                resetVerificationButton();
                ToastUtil.toastLongMessage(getString(R.string.network_error));
            }
        });
    }
    /**
     * Removing pending message 1 keeps a tick already in the queue from rewriting the button text
     * after it is restored.
     */
    private void resetVerificationButton(){
        if(timer != null){
            timer.cancel();
        }
        timerHandler.removeMessages(1);
        verificationButton.setEnabled(true);
        verificationButton.setTextColor(getResources().getColor(R.color.colorBlue));
        verificationButton.setText(getString(R.string.getVerificationCode));
    }
    public void registeredUserTap(View v){
        // Nothing is validated or sent until the disclaimer toggle is on.
        if(isSelect){
            if(TextUtils.isEmpty(nickName.getText().toString())){
                Toast.makeText(this,R.string.nick_name_error,Toast.LENGTH_SHORT).show();
                return;
            }

            if(TextUtils.isEmpty(phoneNumber.getText().toString())){
                Toast.makeText(this,R.string.phone_error2,Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(password.getText().toString())){
                Toast.makeText(this,R.string.password_error,Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // Registration accepts only an email address, whatever the app language.
                if(!phoneNumber.getText().toString().contains("@")){
                    ToastUtil.toastLongMessage(getString(R.string.email_tip));
                    return;
                }
                // Password, nickname and email are URL-encoded as UTF-8, while the verification
                // code is appended as typed.
                registerUrl = EncryptionDecryption.decode("4KsrIMuIfpAQvfTf487C3LINTNJ0tO0sMVIm9gz56FqZyULfyP+BDPZyCK7SVkVR") + "&password=" + URLEncoder.encode(password.getText().toString(),"utf-8") + "&nickname=" +  URLEncoder.encode(nickName.getText().toString(),"utf-8") + "&email=" + URLEncoder.encode(phoneNumber.getText().toString(),"utf-8") + "&yzm=" + verificationCode.getText().toString() + "&isyzm=1";
                    } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Disabled to block duplicate submissions; both response callbacks enable it again.
            registerBtn.setEnabled(false);
            HttpRequestUtil.httpGetRequest(registerUrl, new HttpRequestUtil.ResponseListener() {
                @Override
                public void getResponseData(String responseInfo) {
                    try {
                        registerBtn.setEnabled(true);
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        Boolean result = responseObject.getBoolean("result");
                        String msg = responseObject.getString("msg");
                        if(result){
                            PreferenceUtil.commitString("phone_number", phoneNumber.getText().toString());
                            Toast.makeText(RegisterActivity.this,R.string.register_success,Toast.LENGTH_SHORT).show();
                            // The user id and session id come from the data object of the
                            // response. A missing key throws JSONException, which the catch below
                            // logs after the success toast has already appeared.
                            String userId = jsonObject.getJSONObject("data").getString("userid");
                            String userSig = GenerateTestUserSig.genTestUserSig(userId);
                            // The IM login runs asynchronously and the navigation below does not
                            // wait for it. The profile update with allow type 1 is sent only after
                            // the login succeeds.
                            V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {

                                    V2TIMUserFullInfo v2v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                    v2v2TIMUserFullInfo.setAllowType(1);
                                    V2TIMManager.getInstance().setSelfInfo(v2v2TIMUserFullInfo, new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(int code, String desc) {


                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String desc) {

                                }
                            });
                            // Marks the session as a registered user before the stored credentials
                            // are written.
                            MyApplication.isVisitorsLogin = false;
                            JSONObject jsonObject2 =jsonObject.getJSONObject("data");
                            PreferenceUtil.commitString("userid",userId);
                            PreferenceUtil.commitString("sessionid",jsonObject2.getString("sessionid"));
                            PreferenceUtil.commitString("nickname",jsonObject2.getString("nickname"));
                            PreferenceUtil.commitString("phone_number", phoneNumber.getText().toString());
                            // The broadcast goes out only while MainActivity holds an instance in
                            // its static field.
                            if(MainActivity.activity != null){
                                Intent intent = new Intent("updateDeviceList");
                                sendBroadcast(intent);
                            }
                            Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                            // Starts MainActivity in a new task, and finish then removes this
                            // screen from the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(RegisterActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnException(Exception e, String exception) {
                    registerBtn.setEnabled(true);
                    Toast.makeText(RegisterActivity.this,R.string.network_error,Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(this,R.string.disclaimerTip,Toast.LENGTH_SHORT).show();
        }
    }
    public void registerBackTap(View v){
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so that it posts no more ticks once the activity is gone.
        if(timer != null){
            timer.cancel();
        }
    }
    public boolean isSelect = false;
    public void toDisclaimer(View v){
        // Each tap flips the agreement state and swaps the checkbox image to match it.
        isSelect = !isSelect;
        if(isSelect){
            relief.setImageResource(R.mipmap.relief_h);
        }else{
            relief.setImageResource(R.mipmap.relief_n);
        }
    }

    public void termsConditionsTap(View v){
        // Opens InstructionsActivity and passes a fixed page address and title as extras.
        Intent intent = new Intent(this,InstructionsActivity.class);
        intent.putExtra("url","https://www.vendor.example/static/app_terms_conditions_en.html");
        intent.putExtra("title",getString(R.string.user_agreement));
        startActivity(intent);
    }
    public void privacyPolicyTap(View v){
        Intent intent = new Intent(this,InstructionsActivity.class);
        intent.putExtra("url","https://www.vendor.example/static/app_privacy_policy_en.html");
        intent.putExtra("title",getString(R.string.privacy_policy2));
        startActivity(intent);
    }
}
