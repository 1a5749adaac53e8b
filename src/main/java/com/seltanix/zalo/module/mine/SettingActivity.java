/*
 * Shows the account settings screen. On init it fetches the user's four search-visibility flags
 * from the server and sets one switch per flag. Only after that fetch succeeds does it attach
 * listeners, so each later toggle sends its own update request through updateUserInfo. The screen
 * also closes itself and opens the blacklist. Account cancellation goes through a confirm dialog;
 * on success it clears the stored user id and restarts at the landing screen on a cleared task.
 * The phone row appears only for the "zh" system language.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.tencent.contact.BlackListActivity;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.login.LandingActivity;
import com.sevenheaven.iosswitch.ShSwitchView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Each switch mirrors one flag of the user-info response: searchSwitch is IsSearchByTel,
     * switchView is IsSearchByEmail, idSearch is IsSearchByIdnum and nicknameSearch is
     * IsSearchByNickname.
     */
    public ShSwitchView searchSwitch,switchView,idSearch,nicknameSearch;
    /**
     * Dialog button labels in button order: index 0 holds the quxiao string and index 1 the
     * queding string. The two click handlers in cancellationTap follow the same order, and only
     * the second one sends the request.
     */
    public String[] mStringBts;
    /**
     * Replaced by a new dialog on each showTipDialog call; cancellationTap reads it right after
     * that call to attach the button handlers.
     */
    public NormalDialog dialog;
    public RelativeLayout rlPhone;


    @Override
    public int setViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void findView() {
        searchSwitch = findViewById(R.id.searchSwitch);
        switchView = findViewById(R.id.email_search);
        idSearch = findViewById(R.id.id_search);
        nicknameSearch = findViewById(R.id.nickname_search);
        rlPhone = findViewById(R.id.rlPhone);
        // Only the exact value "zh" shows the phone row; any other language hides it with GONE, so
        // it takes no space in the layout.
        if(MyApplication.systemLang.equals("zh")) {
            rlPhone.setVisibility(View.VISIBLE);
        } else {
            rlPhone.setVisibility(View.GONE);
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // The labels are filled before getUserInfo starts, so they are ready before any dialog can
        // be built.
        mStringBts = new String[2];
        mStringBts[1] = getString(R.string.queding);
        mStringBts[0] = getString(R.string.quxiao);
        getUserInfo();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initEvents() {
    }

    public final void getUserInfo(){
        // The handler expects JSON holding a nested "response" object with "result" and "msg",
        // plus the four flag strings at the top level.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgmpOIo1p+pT1nFNDPZb2R9j"), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonMsg = jsonObject.getJSONObject("response");
                    Boolean result = jsonMsg.getBoolean("result"); //返回结果
                    String msg = jsonMsg.getString("msg");  //返回提示，result为false时
                    // When result is false, msg is shown and no listeners are attached, so moving
                    // a switch afterwards sends no request.
                    if (result){
                        String issearch = jsonObject.getString("IsSearchByTel");
                        // Only the exact string "1" turns a switch on; "0", "" or any other value
                        // turns it off. A missing key throws JSONException, which skips the
                        // remaining switches and the listeners.
                        if (issearch.equals("1")){
                            searchSwitch.setOn(true);
                        } else {
                            searchSwitch.setOn(false);
                        }

                        String isEmail =jsonObject.getString("IsSearchByEmail");
                        if (isEmail.equals("1")){
                            switchView.setOn(true);
                        } else {
                            switchView.setOn(false);
                        }

                        String isNickname =jsonObject.getString("IsSearchByNickname");
                        if (isNickname.equals("1")){
                            nicknameSearch.setOn(true);
                        } else {
                            nicknameSearch.setOn(false);
                        }

                        String isIdnum =jsonObject.getString("IsSearchByIdnum");
                        if (isIdnum.equals("1")){
                            idSearch.setOn(true);
                        } else {
                            idSearch.setOn(false);
                        }
                        // Listeners are attached only here, after all four switches have been set
                        // from the response. Each one sends its own encoded endpoint with the new
                        // state.
                        searchSwitch.setOnSwitchStateChangeListener(isOn -> {
                            String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH5969cthYJeGCarc9m0vCnYwi");
                            updateUserInfo(isOn,url);
                        });

                        switchView.setOnSwitchStateChangeListener(isOn -> {
                            String url =EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH597920GDSSxHC4M4m137h/+l");
                            updateUserInfo(isOn,url);
                        });

                        idSearch.setOnSwitchStateChangeListener(isOn -> {
                            String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH595dlN9fp+TNTBeDnZRj5rSE");
                            updateUserInfo(isOn,url);
                        });

                        nicknameSearch.setOnSwitchStateChangeListener(isOn -> {
                            String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1Zy+O0hvkM0n+FRrR5SH595kq19/HaZIDpL9D3Zd0yMo");
                            updateUserInfo(isOn,url);
                        });
                    }else{
                        Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String response) {
                Toast.makeText(SettingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the new state as a query parameter starting with '&', so url must already carry a query
     * string. For example, isOn true turns url into url + "&issearch=1".
     */
    public final void updateUserInfo(boolean isOn,String url) {
        if (isOn){
            url = url + "&issearch=1";
        } else {
            url = url + "&issearch=0";
        }
        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonMsg = jsonObject.getJSONObject("response");
                    Boolean result = jsonMsg.getBoolean("result"); //返回结果
                    String msg = jsonMsg.getString("msg");  //返回提示，result为false时
                    // Success is silent; only a false result shows the server's msg.
                    if (!result){
                        Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String response) {
                Toast.makeText(SettingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeSetting(View view) {
        finish();
    }

    /**
     * Opens the blacklist only when ButtonUtils.isFastClick() returns true.
     */
    public void toBlacklist(View view){
        if (ButtonUtils.isFastClick()){
            startActivity(new Intent(SettingActivity.this, BlackListActivity.class));
        }
    }

    /**
     * Builds a fresh dialog with no title, centred content and the two labels from mStringBts. It
     * is stored in the dialog field so the caller can attach button handlers.
     */
    public final void showTipDialog(String content) {
        dialog = new NormalDialog(this);
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(getResources().getColor(R.color.colorDarkGrey),getResources().getColor(R.color.dialog_color))
                .content(content)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        // Set after show(), so a touch outside the dialog does not close it; only a button does.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void cancellationTap(View view) {
        showTipDialog(getString(R.string.cancellation_tip));
        // The first button only dismisses. The second dismisses and then sends the cancellation
        // request.
        dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
            dialog.dismiss();
            HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1bRa9KVe3jkx7f//ygXgUWzYUloNPwsieQCZjag090R4"), true, new HttpRequestUtil.ResponseListener() {
                @Override
                public void getResponseData(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonMsg = jsonObject.getJSONObject("response");
                        Boolean result = jsonMsg.getBoolean("result"); //返回结果
                        String msg = jsonMsg.getString("msg");  //返回提示，result为false时
                        // On success the local login state is cleared before the landing screen
                        // opens.
                        if (result) {
                            Toast.makeText(SettingActivity.this, R.string.cancellation_success, Toast.LENGTH_SHORT).show();
                            // whichDevice is reset and an empty "userid" is stored, so later reads
                            // of these values see no logged-in user.
                            MyApplication.whichDevice = null;
                            PreferenceUtil.commitString("userid", "");
                            Intent it = new Intent(SettingActivity.this, LandingActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the back
                            // stack before the landing screen opens.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(it);
                            // Also finishes this activity explicitly after starting the landing
                            // screen.
                            finish();
                        }else{
                            Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnException(Exception e, String response) {
                    // Any transport failure shows the generic network error and keeps the user on
                    // this screen.
                    Toast.makeText(SettingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
