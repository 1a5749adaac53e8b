/*
 * Fragment variant that relays gear values to a chat partner instead of a device. Its receiver is
 * registered on the host activity for "DelimitValue". Each value other than -1 is sent as a JSON
 * message in "CustomControlPattern" mode to the user stored as friend_id. When the fragment
 * becomes hidden, or when its view is destroyed, it sends "0" in "RhythmPattern" mode and pauses
 * the surface view. The surface view resumes when the fragment becomes visible again.
 */
package com.seltanix.zalo.module.quwan.slide_control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.util.HashMap;

public class DelimitHuDong extends BaseFragment {
    public MySurfaceView mGLSurfaceView;
    public IntentFilter intentFilter;
    public LocalReceiver localReceiver;

    /**
     * Last message built. Each send rebuilds it from the preference values.
     */
    public HashMap<String, String> jsonMap;
    public String jsonStr;

    @Override
    public int setViewId() {
        return R.layout.delimit_hudong_layout;
    }

    @Override
    public void findView(View view) {
        mGLSurfaceView = view.findViewById(R.id.mGLSurfaceView);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mGLSurfaceView.requestFocus();//获取焦点
        mGLSurfaceView.setFocusableInTouchMode(true);//设置为可触控

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Gives the surface view half the screen height.
        mGLSurfaceView.setScreenSize(dm.widthPixels, dm.heightPixels / 2);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();

        intentFilter = new IntentFilter();
        intentFilter.addAction("DelimitValue");
        localReceiver = new LocalReceiver();
        // The receiver is registered on the activity, so onDestroyView must unregister it on the
        // same activity.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void loadData() {
        // Resumes rendering only if the fragment is currently the visible one.
        if (getUserVisibleHint()) {
            mGLSurfaceView.onResume();
        }
    }

    public class LocalReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -2 and is sent as the text "-2".
            int intExtra = intent.getIntExtra("NowGear", -2);

            if(intExtra!=-1){
                jsonMap = new HashMap<>();
                jsonMap.put("seltanix","json");
                jsonMap.put("cmd","data");
                jsonMap.put("userid", PreferenceUtil.getString("userid",""));
                // friend_id serves both as the recipient field and as the send target. A missing
                // preference yields an empty string.
                jsonMap.put("recvuserid",PreferenceUtil.getString("friend_id",""));
                jsonMap.put("data",intExtra+"");
                jsonMap.put("name",PreferenceUtil.getString("nickname",""));
                jsonMap.put("mode","CustomControlPattern");
                jsonMap.put("deviceName","");
                // Serializes the map, for example with "data":"3" for gear 3. HashMap does not fix
                // the key order.
                jsonStr = new Gson().toJson(jsonMap);
                MyApplication.mInstance.send(PreferenceUtil.getString("friend_id",""), jsonStr);
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignores visibility changes that arrive while the fragment is not added.
        if (isAdded()) {
            if (!isVisibleToUser) {
                // Sends the same zero message as onDestroyView, so a hidden fragment stops the
                // partner.
                jsonMap = new HashMap<>();
                jsonMap.put("seltanix","json");
                jsonMap.put("cmd","data");
                jsonMap.put("userid", PreferenceUtil.getString("userid",""));
                jsonMap.put("recvuserid",PreferenceUtil.getString("friend_id",""));
                jsonMap.put("data","0");
                jsonMap.put("name",PreferenceUtil.getString("nickname",""));
                jsonMap.put("mode","RhythmPattern");
                jsonMap.put("deviceName","");
                jsonStr = new Gson().toJson(jsonMap);
                MyApplication.mInstance.send(PreferenceUtil.getString("friend_id",""), jsonStr);
                mGLSurfaceView.onPause();
            } else {
                mGLSurfaceView.onResume();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver before sending the final zero message. If the fragment had
        // already been hidden, the partner receives that message twice.
        getActivity().unregisterReceiver(localReceiver);

        jsonMap = new HashMap<>();
        jsonMap.put("seltanix","json");
        jsonMap.put("cmd","data");
        jsonMap.put("userid", PreferenceUtil.getString("userid",""));
        jsonMap.put("recvuserid",PreferenceUtil.getString("friend_id",""));
        jsonMap.put("data","0");
        jsonMap.put("name",PreferenceUtil.getString("nickname",""));
        jsonMap.put("mode","RhythmPattern");
        jsonMap.put("deviceName","");
        jsonStr = new Gson().toJson(jsonMap);
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id",""), jsonStr);
        mGLSurfaceView.onPause();
    }
}
