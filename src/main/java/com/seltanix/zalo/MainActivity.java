/*
 * Hosts the main screen with a bottom menu. selete swaps fragments in one container, creating each
 * tab's fragment on first use and caching it by view id, and it blocks guest sessions from two
 * tabs. On resume, non-guest users are logged back into the IM SDK if needed, checked for new
 * feedback and given a fresh friend-request badge. The badge is also refreshed whenever an
 * "unRead_Notice" broadcast arrives through LocalReceiver. init must run after findView, because
 * it clicks the home menu and binds the badge to the news view. The activity also checks an update
 * endpoint once, tears down the BLE device on destroy and needs two back presses within two
 * seconds to exit.
 */
package com.seltanix.zalo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.BleManager;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.BadgeUtils;
import com.seltanix.zalo.common.utils.BottomMenu;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.LLog;
import com.seltanix.zalo.common.utils.NotificationsCheckUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.hudong.HuDongFragment;
import com.seltanix.zalo.module.mine.MineFragment;
import com.seltanix.zalo.module.msg.MessageFragment;
import com.seltanix.zalo.module.quwan.QuWanFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends BaseActivity {

    public BottomMenu home;
    public BottomMenu share;
    public BottomMenu me;
    public BottomMenu news;
    /**
     * The previously selected menu, shrunk with onSuoFang when a different one is chosen.
     */
    public BottomMenu mLastMenu; // 最后点击的图标view，用于缩放
    public FragmentManager v4FragmentManager; // fragment 管理者
    /**
     * Keys are menu view ids (boxed ints); values are the fragments already added to the
     * container.
     */
    public HashMap<Object, Object> fragmentMap; // 存储已创建fragment
    /**
     * The fragment currently shown; it is hidden before another tab is shown.
     */
    public BaseFragment lastFragment; // 用于存储上一个活动fragment
    public int nowSelectId;
    public Badge newsBadge;
    /**
     * Unread friend-request count from the last successful query, read by setNotification.
     */
    public long friendUnReadCount;
    public LocalReceiver localReceiver;
    public IntentFilter intentFilter;
    /**
     * Static reference set in findView so other classes can reach the current instance.
     */
    public static MainActivity activity;
    public Dialog dialog;
    public PackageInfo packageInfo;
    /**
     * Back-press exit state: isFirst marks the very first press, and lastTime is when the current
     * two-second window began.
     */
    public boolean isFirst = true;
    public long lastTime;
    public TextView tvFeedback;

    @Override
    public int setViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void findView() {
        activity = this;
        home = findViewById(R.id.home);

        share = findViewById(R.id.share);
        me = findViewById(R.id.me);
        news = findViewById(R.id.news);
        tvFeedback = findViewById(R.id.tvFeedback);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The manager and the cache must exist before the home click below, since tab switching
        // uses both.
        v4FragmentManager = getSupportFragmentManager();
        fragmentMap = new HashMap<>();
        // 默认进入时，选中第一个按钮
        home.performClick();
        PackageManager packageManager = this.getPackageManager();
        try {
            // packageInfo supplies the installed version name that isUpgrade compares against.
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The unread-request badge is drawn on the news menu view.
        newsBadge = new QBadgeView(this).bindTarget(news); // 消息红点数量
        // 用于接收广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("unRead_Notice");
        // 动态注册广播接收器
        localReceiver = new LocalReceiver();
        // Registered here and unregistered in onDestroy; each matching broadcast refreshes the
        // badge.
        registerReceiver(localReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        // The update check runs once per activity creation, not on each resume.
        isUpgrade();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断账号是否为游客登录（非游客登录才调用获取通信录红点的方法）
        if (!MyApplication.isVisitorsLogin) {
            // Guest sessions skip the whole block: no IM login, no feedback check and no badge
            // refresh.
            MyApplication.isRemoteControl = false;
            MyApplication.isVariousInteractive = false;
            // A login is attempted only when the SDK reports status 3, using the stored userid and
            // a signature generated on the device.
            if (V2TIMManager.getInstance().getLoginStatus() == 3) {
                String userID = PreferenceUtil.getString("userid", "");
                String sign = GenerateTestUserSig.genTestUserSig(userID);
                // 未登录时重新登录
                V2TIMManager.getInstance().login(userID, sign, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // 设置加好友验证方式
                        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                        // After login, the profile's allow type is set to 1; the results of both
                        // calls are not acted on.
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
                    public void onError(int errorCode, String errorInfo) {

                    }
                });
            }
            // These two calls run on every non-guest resume without waiting for the login callback
            // above.
            isNewFeedback();
            // 获取通信录红点
            getContactsBadge();
        }
    }

    // 获取通信录红点
    public final void getContactsBadge() {
        // 获取待处理通信录申请
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                LLog.i("获取通讯录角标 错误" + errorInfo);
            }

            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                // 获取待处理申请的个数
                friendUnReadCount = v2TIMFriendApplicationResult.getUnreadCount();
                // A positive count shows its number on the news badge; zero hides the badge.
                if (friendUnReadCount > 0) {
                    // The third argument marks the offsets as dp values.
                    newsBadge.setBadgeNumber((int) friendUnReadCount)
                            .setGravityOffset(14, 0, true).setShowShadow(false);
                } else {
                    newsBadge.hide(true);
                }
                // The launcher badge is updated only after the count has been refreshed.
                setNotification();
            }
        });
    }

    /**
     * Does nothing when notifications are disabled. Otherwise a positive count is pushed to the
     * launcher badge only while the app is in the background, and a zero count clears the badge in
     * either state.
     */
    public final void setNotification() {
        //先判断手机是否允许通知，如果不允许就不支持角标
        if (!NotificationsCheckUtil.isNotifyEnabled(this)){
            return;
        }
        if (friendUnReadCount > 0) {
            // 判断是否处于后台
            if (MyApplication.isBackstage) {
                BadgeUtils.setNotificationBadge((int) friendUnReadCount, this);
            }
        } else {
            BadgeUtils.setNotificationBadge(0, this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //中断设置
        if (MyApplication.bleDevice != null) {
            // Stops notifications on the device's characteristic, disconnects it, destroys the
            // BleManager and clears the shared device reference.
            BleManager.getInstance().stopNotify(MyApplication.bleDevice, "0000bb10-0000-1000-8000-00805f9b34fb", "0000bb11-0000-1000-8000-00805f9b34fb");
            BleManager.getInstance().disconnect(MyApplication.bleDevice);
            BleManager.getInstance().destroy();
            MyApplication.bleDevice = null;
        }
        unregisterReceiver(localReceiver);
    }

    /**
     * 设置按钮的点击事件,用于切换按钮选中状态,控制按钮的大小缩放
     *
     * @param view
     */
    public void selete(View view) {
        // For a guest, tapping share or news shows a toast and leaves the current tab and
        // fragments unchanged.
        if ((view.getId() == R.id.share || view.getId() == R.id.news) && MyApplication.isVisitorsLogin) {
            Toast.makeText(this, R.string.tourist_identity, Toast.LENGTH_SHORT).show();
        } else {
            // 记录当前选择的ID
            nowSelectId = view.getId();
            // 获取当前点击的菜单
            BottomMenu currentMenu = (BottomMenu) view;
            // 设置当前点击Menu为选中状态
            currentMenu.onSelete();

            FragmentTransaction beginTransaction = v4FragmentManager
                    .beginTransaction();

            // 判断点击view,会进行一次查询,在HashMap中查询当前点击的Fragment是否存在
            if (fragmentMap.containsKey(nowSelectId)) {
                // 存在当前被点击的fragment,就直接展示
                if (lastFragment != null) {
                    beginTransaction.hide(lastFragment);
                }
                // A cached fragment is shown again, and lastFragment is reassigned inside the show
                // call.
                beginTransaction
                        .show(lastFragment = (BaseFragment) fragmentMap.get(nowSelectId));
            } else {
                // 不存在就先创建,再展示
                BaseFragment currentFragment = null;
                // A fragment is created only on the first tap of a tab; later taps take the cached
                // branch above.
                switch (nowSelectId) {
                    case R.id.home:
                        currentFragment = new QuWanFragment();
                        break;
                    case R.id.share:
                        if (!MyApplication.isVisitorsLogin) {
                            currentFragment = new HuDongFragment();
                        } else {
                            Toast.makeText(this, R.string.tourist_identity, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case R.id.me:
                        currentFragment = new MineFragment();
                        break;
                    case R.id.news:
                        if (!MyApplication.isVisitorsLogin) {
                            currentFragment = new MessageFragment();
                        } else {
                            Toast.makeText(this, R.string.tourist_identity, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // 添加到事务管理中
                beginTransaction.add(R.id.neirong, currentFragment);
                // 存入到容器中,以便下次点击时不想多次创建
                fragmentMap.put(nowSelectId, currentFragment);
                // The old fragment is hidden in the same transaction that adds the new one, so
                // only one is visible after commit.
                if (lastFragment != null) {
                    beginTransaction.hide(lastFragment);
                }
                lastFragment = currentFragment;
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved.
            beginTransaction.commitAllowingStateLoss();

            // 如果上次点击的菜单不同于当前菜单
            if (mLastMenu != null && !mLastMenu.equals(currentMenu)) {
                // The previous menu is shrunk only when it differs, so tapping the selected tab
                // again leaves it as is.
                mLastMenu.onSuoFang();
            }
            mLastMenu = currentMenu;

            // Each tab sets its own status-bar font shade and sends its own broadcast action; the
            // share tab leaves the status bar as it is.
            switch (nowSelectId) {
                case R.id.home:
                    ImmersionBar.with(this).statusBarDarkFont(false).init();
                    sendBroadcast(new Intent("QuWanAction"));
                    break;
                case R.id.share:
                    sendBroadcast(new Intent("HuDongAction"));
                    break;
                case R.id.me:
                    ImmersionBar.with(this).statusBarDarkFont(true).init();
                    sendBroadcast(new Intent("MineAction"));
                    break;
                case R.id.news:
                    ImmersionBar.with(this).statusBarDarkFont(true).init();
                    sendBroadcast(new Intent("NewsAction"));
                    break;
                default:
                    break;
            }
        }
    }

    // 动态注册广播
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "unRead_Notice" broadcast triggers a fresh query of pending friend requests.
            getContactsBadge();
        }
    }

    // 触发onBackPressed 时调用
    @Override
    public void onBackPressed() {
        // The first press shows a toast and starts the window. A later press within 2000 ms
        // finishes the activity; otherwise it shows the toast again and restarts the window. For
        // example, presses at t and t+1500 exit, while a second press at t+2500 does not.
        if (isFirst) {
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            lastTime = System.currentTimeMillis();
            isFirst = false;
        } else {
            if ((System.currentTimeMillis() - lastTime) <= 2000) {
                this.finish();
            } else {
                Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
                lastTime = System.currentTimeMillis();
            }
        }
    }

    public final void isUpgrade() {
        // The endpoint address is decoded at runtime from the stored string.
        String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XSmkrxJJnzjUrYnMm7h02IvZqYbwVfjpE9nPmmOKB2f");
        HttpRequestUtil.httpGetRequest(url, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject object = jsonObject.getJSONObject("response");
                    // When response.result is false, only its msg is shown as a toast.
                    Boolean result = object.getBoolean("result");
                    String message = object.getString("msg");
                    if (result) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject install = (JSONObject) jsonArray.get(i);
                            String appName = install.getString("name").replace(" ", "");
                            String appVersion = install.getString("app_version").replace(".", "").replace(" ", "").trim();
                            // Versions are compared by removing dots and spaces and parsing the
                            // rest as an integer; for example 1.0.6 becomes 106, which beats 1.0.5
                            // as 105 and opens UpgradeActivity.
                            if (appName.equals("Zalo") && Integer.parseInt(appVersion) > Integer.parseInt(packageInfo.versionName.replace(".", "").replace(" ", "").trim())) {
                                Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
                                startActivity(intent);
                                // Stops at the first newer matching entry, so only one
                                // UpgradeActivity is started.
                                return;
                            }
                        }
                    } else {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception ex, String body) {
            }
        });
    }

    public final void isNewFeedback() {
        String url = EncryptionDecryption.decode("phrn8iC0trHEcJE/xXuQwrvtRexagCGySo/Ub0AMs6TXS+iWOEAJj46t68GthFqk");
        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String body) {
                try {
                    JSONObject object = new JSONObject(body);
                    JSONObject jsonObject = object.getJSONObject("response");
                    Boolean result = jsonObject.getBoolean("result");
                    String msg = jsonObject.getString("msg");
                    if (result) {
                        // isNew is read from the top-level object, not from "response", and
                        // optBoolean yields false when the key is absent.
                        Boolean isNew = object.optBoolean("isNew");
                        // 本地记录是否存在新信息
                        PreferenceUtil.commitBoolean("isFeedbackMsg", isNew);
                        // The saved flag and the feedback marker's visibility always match the
                        // latest response.
                        if (isNew) {
                            tvFeedback.setVisibility(View.VISIBLE);
                        } else {
                            tvFeedback.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception ex, String body) {
            }
        });
    }
}
