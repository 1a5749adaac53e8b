/*
 * Acts as a splash screen that decides where to go after three seconds. init starts isLandOverdue,
 * which sets isOverdue from the stored user id, a server check and the IM SDK login. init also
 * schedules a one-shot timer task that reads isOverdue. If it is still -1, the task goes straight
 * to the landing screen from the timer thread. Otherwise it posts to welHandler, which opens the
 * landing screen for 1 or the main screen for 0. onDestroy cancels the timer.
 */
package com.seltanix.zalo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.login.LandingActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseActivity {

    /**
     * -1 means undecided, 0 means the session was accepted and 1 means go to login. Network and
     * SDK callbacks write it, and the timer task reads it.
     */
    public int isOverdue = -1;

    public Timer timer;

    @Override
    public void init(Bundle saveInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        isLandOverdue();
        timer = new Timer();
        // Runs once, 3000 ms after init, with no retry, so an answer arriving later is never read.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (isOverdue != -1) {
                    welHandler.sendEmptyMessage(1);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } else {
                    toLogin();
                }
            }
        }, 3000);


    }

    @Override
    public void findView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public int setViewId() {
        return R.layout.welcome;
    }

    @Override
    public void initEvents() {

    }

    //判断是否已经登陆，并且授权是否过期
    public final void isLandOverdue() {
        // With no stored user id, the outcome is 1 at once and no request is made.
        if (!PreferenceUtil.getString("userid", "").equals("")) {
            // Appends the stored user id as the id query parameter of the decoded endpoint.
            HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgmpOIo1p+pT1nFNDPZb2R9j") +
                    "&id=" + PreferenceUtil.getString("userid", ""), true, new HttpRequestUtil.ResponseListener() {
                @Override
                public void getResponseData(String responseData) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject response = jsonObject.getJSONObject("response");
                        Boolean result = response.getBoolean("result");
                        if (result) {

                            // Set to 0 as soon as the server accepts, before the SDK login
                            // finishes. A later login error sets it to 1, which only matters if
                            // the timer has not fired yet.
                            isOverdue = 0;
                            String userId = PreferenceUtil.getString("userid", "");
                            String userSig = GenerateTestUserSig.genTestUserSig(userId);
                            V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {

                                    V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                                    // After login, the user's own profile gets allow type 1, and
                                    // the result of that call is ignored.
                                    info.setAllowType(1);

                                    V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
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
                                    Toast.makeText(Welcome.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    isOverdue = 1;
                                }
                            });
                        } else {
                            isOverdue = 1;
                        }

                    } catch (JSONException e) {
                        // A malformed body leaves isOverdue at -1, so the timer sends the user to
                        // login.
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnException(Exception e, String errorCode) {
                    Toast.makeText(Welcome.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    isOverdue = 1;
                }
            });

        } else {
            isOverdue = 1;
        }
    }

    public final void toLogin() {
        startActivity(new Intent(Welcome.this, LandingActivity.class));
        finish();
    }

    /**
     * Bound to the looper of the thread constructing the activity, so navigation runs there rather
     * than on the timer thread.
     */
    public Handler welHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Only 1 leads to login. 0 opens MainActivity with NEW_TASK and closes the splash.
            if (isOverdue == 1) {
                toLogin();
            }else {
                Intent intent = new Intent(Welcome.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending task from navigating after the splash is closed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
