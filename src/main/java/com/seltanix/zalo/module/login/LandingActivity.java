/*
 * Login screen that checks the phone number and password, sends them in a GET request, and on
 * success signs the user into the IM SDK, saves the session in preferences and opens MainActivity.
 * The user can also enter as a visitor, register, reset a password or read the terms and privacy
 * pages. A global-layout listener watches the visible height of the root's first child to guess
 * when the soft keyboard opens or closes. A touch-dispatch override clears focus and hides the
 * keyboard when a tap lands outside the focused text field. Fields hold the view references, the
 * password-visibility toggle state and the last measured height, which these callbacks share.
 */
package com.seltanix.zalo.module.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.MainActivity;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.PrivacyThat;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.mine.InstructionsActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LandingActivity extends BaseActivity {
    public ImageView isShowPassword;        //是否显示密码
    public MyEditText password, phoneNumber;
    /**
     * Tracks whether the password is shown as plain text; isShowPassword flips it and swaps the
     * eye icon to match.
     */
    public Boolean isShow = false;
    public Button signInBtn;
    public KProgressHUD kProgressHUD;
    public RelativeLayout activityRootView;
    public View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a height change and records a real
     * height.
     */
    public int usableHeightPrevious = 0;

    @Override
    public int setViewId() {
        return R.layout.activity_landing;
    }

    @Override
    public void findView() {
        isShowPassword = findViewById(R.id.isShowPassword);
        password = findViewById(R.id.password);
        phoneNumber = findViewById(R.id.phone_number);
        signInBtn = findViewById(R.id.signInBtn);
        activityRootView = findViewById(R.id.land_main_layout);

        // Signs out of the IM SDK each time the views are bound, so the screen starts with no IM
        // session; neither callback acts on the result.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }

        });
    }

    @Override
    public void init(Bundle savedInstanceState) {
        //设置状态栏浅色字体
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();

        // Pre-fills the phone field with the number saved by the last successful login.
        if (PreferenceUtil.getString("phone_number", "") != "") {
            phoneNumber.setText(PreferenceUtil.getString("phone_number", ""));
        }

        // 登录前，判断是否现实条款页面
        if (!PreferenceUtil.getBoolean("isShowBluTip", false)) {
            // The terms screen opens on every visit until the "isShowBluTip" preference is true;
            // nothing in this class sets that flag.
            Intent intent = new Intent(LandingActivity.this, PrivacyThat.class);
            startActivity(intent);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initEvents() {
        phoneNumber.setOnImputCompleteListener(() -> {
        });

        password.setOnImputCompleteListener(() -> {
        });

        // The first child of the root layout is the view whose visible frame is measured; the
        // listener runs on every layout pass, so possiblyResizeChildOfContent must stay cheap.
        mChildOfContent = activityRootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            possiblyResizeChildOfContent();
        });

    }

    public final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Only acts when the height changed since the last pass, which keeps repeated layouts from
        // clearing focus again and again.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height counts as the keyboard showing.
            // With a root of 2000 px, usable 1200 gives a difference of 800 > 500 (keyboard up),
            // while usable 1900 gives 100 (keyboard down, so both fields lose focus).
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                Log.e("键盘弹出", "ddd");

            } else {
                // keyboard probably just became hidden
                phoneNumber.clearFocus();
                password.clearFocus();
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible display frame shrinks when the keyboard covers part of the window, so its
        // height is what is left above the keyboard.
        return (r.bottom - r.top);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // v can be null or a non-text view; isShouldHideInput returns false for both, so v is
            // non-null whenever the branch below runs.
            View v = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(v, ev);
            Log.v("hideInputResult", "zzz-->>" + hideInputResult);
            if (hideInputResult) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isActive = imm.isActive();
                if (isActive) {
                    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly
                    // rather than by focusing a field.
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // The event always goes on to normal dispatch, so the tapped view still gets its click
        // after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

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

            // Returns true when the touch is outside the field's rectangle. For a field at left
            // 40, top 300, width 600 and height 100 (right 640, bottom 400), a touch at (100, 350)
            // is inside and gives false, while (100, 500) gives true. The comparisons are strict,
            // so a touch exactly on an edge counts as outside.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 点击显示密码
     */
    public void isShowPassword(View view) {
        if (!isShow) {
            isShow = true;
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isShowPassword.setImageResource(R.mipmap.look_h);
        } else {
            isShow = false;
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());//显示为密文
            isShowPassword.setImageResource(R.mipmap.look_n);
        }
    }

    /**
     * 登录按钮
     *
     * @param view
     */
    public void landTap(View view) {
        // The decoded string is the base request URL; username and password are appended as
        // URL-encoded query parameters, so a value like "a b&c" is sent as "a%20b%26c" and cannot
        // break the query.
        String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1QhqqJ7XP9tlbg7YgMFZsIb2SRFqsiIzYvdnFBAWR1jb");
        signInAction(signInBtn, url + "&username=" + Uri.encode(phoneNumber.getText().toString()) + "&password=" + Uri.encode(password.getText().toString()), false);
    }

    public final void showProgress(String title) {
        kProgressHUD = KProgressHUD.create(LandingActivity.this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setLabel(title);
        kProgressHUD.setCancellable(true);
        kProgressHUD.setAnimationSpeed(2);
        kProgressHUD.setDimAmount(0.5f);
        kProgressHUD.show();
    }

    /**
     * 登陆
     */
    public final void signInAction(final View signBtn, String url, boolean isVisitors) {
        String phoneNumberStr = phoneNumber.getText().toString();
        String passwordStr = password.getText().toString();
        // The visitor flag is cleared before validation, so a rejected or failed attempt still
        // leaves the app out of visitor mode.
        MyApplication.isVisitorsLogin = false;
        if (!isVisitors) {
            // Empty-field checks only apply to non-visitor logins; landTap always passes false, so
            // both fields are required from the button.
            if (TextUtils.isEmpty(phoneNumberStr)) {
                Toast.makeText(this, R.string.phone_error, Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(passwordStr)) {
                Toast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The button stays disabled until a response or exception callback arrives, which blocks
        // duplicate requests.
        signBtn.setEnabled(false);
        // showProgress builds a new HUD each call and overwrites kProgressHUD, so the callbacks
        // below dismiss the most recent one.
        showProgress(getString(R.string.userLanding) + "...");
        HttpRequestUtil.httpGetRequest(url, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    if (kProgressHUD != null && kProgressHUD.isShowing()) {
                        kProgressHUD.dismiss();
                    }

                    signBtn.setEnabled(true);
                    JSONObject dataResult = new JSONObject(responseData);
                    JSONObject responseDate = dataResult.getJSONObject("response");

                    Boolean isLogin = responseDate.getBoolean("result");
                    String msg = responseDate.getString("msg");

                    if (isLogin) {
                        // The server's userid becomes the IM login id, and genTestUserSig supplies
                        // the signature for it.
                        String userIds = dataResult.getJSONObject("data").getString("userid");
                        String userSig = GenerateTestUserSig.genTestUserSig(userIds);
                        //登录
                        V2TIMManager.getInstance().login(userIds, userSig, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                // After IM login succeeds, the user's own profile is updated with
                                // allow type 1; failures of either call are not reported to the
                                // user.
                                v2TIMUserFullInfo.setAllowType(1);
                                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError(int i, String s) {

                                    }
                                });
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                        // These writes and the switch to MainActivity run right after login is
                        // requested, without waiting for the IM callback, so the main screen can
                        // open before the IM session exists.
                        MyApplication.isVisitorsLogin = false;
                        JSONObject data = dataResult.getJSONObject("data");
                        // MainActivity and later requests read these keys; "phone_number" also
                        // pre-fills this screen next time.
                        PreferenceUtil.commitString("userid", userIds);
                        PreferenceUtil.commitString("sessionid", data.getString("sessionid"));
                        PreferenceUtil.commitString("nickname", data.getString("nickname"));
                        PreferenceUtil.commitString("phone_number", phoneNumber.getText().toString());
                        //主界面已存在时通知刷新设备列表
                        if (MainActivity.activity != null) {
                            // The broadcast is sent only when MainActivity already has a live
                            // instance to receive it and refresh its device list.
                            Intent intents = new Intent("updateDeviceList");
                            sendBroadcast(intents);
                        }

                        Intent intent = new Intent(LandingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // finish() removes the login screen so Back from the main screen does not
                        // return here.
                        finish();
                    } else {
                        // A failed login shows the server's message, except for the two bind-phone
                        // messages, which are not shown.
                        if (!msg.equals("请绑定手机号码") && !msg.equals("Please bind mobile number")) {
                            Toast.makeText(LandingActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not the expected JSON shape is reported as a network
                    // error; the button was already re-enabled before parsing.
                    e.printStackTrace();
                    if (kProgressHUD != null && kProgressHUD.isShowing()) {
                        kProgressHUD.dismiss();
                    }
                    Toast.makeText(LandingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnException(Exception e, String exception) {
                // Transport failures undo the same UI state as a response: the button is
                // re-enabled and the HUD is dismissed.
                signBtn.setEnabled(true);
                if (kProgressHUD != null && kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }

                Toast.makeText(LandingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转新用户界面
     *
     * @param view
     */
    public void newUserTap(View view) {
        // The register screen opens only when ButtonUtils.isFastClick returns true, which limits
        // repeated taps.
        if (ButtonUtils.isFastClick()) {
            startActivity(new Intent(LandingActivity.this, RegisterActivity.class));
        }
    }

    /**
     * 跳转忘记密码
     *
     * @param view
     */
    public void forgetPasswordTap(View view) {
        if (ButtonUtils.isFastClick()) {
            startActivity(new Intent(LandingActivity.this, ForgetPasswordActivity.class));
        }
    }

    /**
     * 游客登录
     *
     * @param view
     */
    public void visitorsLoginTap(View view) {
        // Visitor entry skips the server request and IM login; MainActivity reads
        // MyApplication.isVisitorsLogin to tell the modes apart.
        MyApplication.isVisitorsLogin = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    //服务与用户协议
    public void termsConditionsTap(View view) {
        // InstructionsActivity gets the page to load as the "url" extra and its header text as the
        // "title" extra.
        Intent intent = new Intent(this, InstructionsActivity.class);
        intent.putExtra("url", "https://www.app-vendor.example/static/terms_conditions_en.html");
        intent.putExtra("title", getString(R.string.user_agreement));
        startActivity(intent);
    }

    //隐私政策
    public void privacyPolicyTap(View view) {
        // Same screen as the terms page, with the privacy policy URL and title.
        Intent intent = new Intent(this, InstructionsActivity.class);
        intent.putExtra("url", "https://www.app-vendor.example/static/privacy_policy_en.html");
        intent.putExtra("title", getString(R.string.privacy_policy2));
        startActivity(intent);
    }
}
