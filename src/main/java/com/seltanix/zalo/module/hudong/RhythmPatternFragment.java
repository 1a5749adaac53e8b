/*
 * Lets the user pick one of nine rhythm patterns, each shown as a GIF with its own tap area, and
 * reports the choice to the friend. Tapping a pattern whose GIF is not playing pauses all nine,
 * plays that one and sends its number 1 to 9. Tapping the playing one pauses all and sends "0".
 * Hiding the fragment or destroying its view also pauses everything and sends "0", so the partner
 * side is told to stop. Messages use the same JSON shape as the invitation page with mode
 * "RhythmPattern" and go to the stored "friend_id".
 */
package com.seltanix.zalo.module.hudong;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.util.HashMap;

/**
 * @Description 节奏型
 */
public class RhythmPatternFragment extends BaseFragment {

    /**
     * GIF n pairs with tap area n below, and n is the value sent when that pattern starts.
     */
    public GifView wave01;
    public GifView wave02;
    public GifView wave03;
    public GifView wave04;
    public GifView wave05;
    public GifView wave06;
    public GifView wave07;
    public GifView wave08;
    public GifView wave09;

    public RelativeLayout wave01Tap;
    public RelativeLayout wave02Tap;
    public RelativeLayout wave03Tap;
    public RelativeLayout wave04Tap;
    public RelativeLayout wave05Tap;
    public RelativeLayout wave06Tap;
    public RelativeLayout wave07Tap;
    public RelativeLayout wave08Tap;
    public RelativeLayout wave09Tap;
    /**
     * Rebuilt on every send; jsonStr holds the last message sent.
     */
    public HashMap<String, String> jsonMap;
    public String jsonStr;

    @Override
    public int setViewId() {
        return R.layout.fragment_rhythm_pattern;
    }

    @Override
    public void findView(View view) {
        wave01 = view.findViewById(R.id.wave_01);
        wave02 = view.findViewById(R.id.wave_02);
        wave03 = view.findViewById(R.id.wave_03);
        wave04 = view.findViewById(R.id.wave_04);
        wave05 = view.findViewById(R.id.wave_05);
        wave06 = view.findViewById(R.id.wave_06);
        wave07 = view.findViewById(R.id.wave_07);
        wave08 = view.findViewById(R.id.wave_08);
        wave09 = view.findViewById(R.id.wave_09);

        wave01Tap = view.findViewById(R.id.wave_01_Tap);
        wave02Tap = view.findViewById(R.id.wave_02_Tap);
        wave03Tap = view.findViewById(R.id.wave_03_Tap);
        wave04Tap = view.findViewById(R.id.wave_04_Tap);
        wave05Tap = view.findViewById(R.id.wave_05_Tap);
        wave06Tap = view.findViewById(R.id.wave_06_Tap);
        wave07Tap = view.findViewById(R.id.wave_07_Tap);
        wave08Tap = view.findViewById(R.id.wave_08_Tap);
        wave09Tap = view.findViewById(R.id.wave_09_Tap);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents() {
        // Every handler follows one pattern. Example: with wave03 playing, a tap on wave05 pauses
        // all nine, plays wave05 and sends "5"; a second tap on wave05 finds it playing, pauses
        // all and sends "0". Pausing before play keeps at most one GIF running.
        wave01Tap.setOnClickListener(view -> {
            if (!wave01.isPlaying()) {
                pauseDh();
                wave01.play();
                sendJsonStr("1");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave02Tap.setOnClickListener(view -> {
            if (!wave02.isPlaying()) {
                pauseDh();
                wave02.play();
                sendJsonStr("2");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave03Tap.setOnClickListener(view -> {
            if (!wave03.isPlaying()) {
                pauseDh();
                wave03.play();
                sendJsonStr("3");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave04Tap.setOnClickListener(view -> {
            if (!wave04.isPlaying()) {
                pauseDh();
                wave04.play();
                sendJsonStr("4");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave05Tap.setOnClickListener(view -> {
            if (!wave05.isPlaying()) {
                pauseDh();
                wave05.play();
                sendJsonStr("5");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave06Tap.setOnClickListener(view -> {
            if (!wave06.isPlaying()) {
                pauseDh();
                wave06.play();
                sendJsonStr("6");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave07Tap.setOnClickListener(view -> {
            if (!wave07.isPlaying()) {
                pauseDh();
                wave07.play();
                sendJsonStr("7");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave08Tap.setOnClickListener(view -> {
            if (!wave08.isPlaying()) {
                pauseDh();
                wave08.play();
                sendJsonStr("8");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
        wave09Tap.setOnClickListener(view -> {
            if (!wave09.isPlaying()) {
                pauseDh();
                wave09.play();
                sendJsonStr("9");
            } else {
                pauseDh();
                sendJsonStr("0");
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * The message becomes the "data" field. It is sent on every call, even when the value repeats,
     * to the "friend_id" that the invitation page stored.
     */
    public final void sendJsonStr(String message) {
        jsonMap = new HashMap<>();
        jsonMap.put("seltanix", "json");
        jsonMap.put("cmd", "data");
        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
        jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
        jsonMap.put("data", message);
        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
        jsonMap.put("mode", "RhythmPattern");
        jsonMap.put("deviceName", "");
        Gson gson = new Gson();
        jsonStr = gson.toJson(jsonMap);
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
    }


    /**
     * Pauses all nine GIFs, whichever one is playing.
     */
    public final void pauseDh() {
        wave01.pause();
        wave02.pause();
        wave03.pause();
        wave04.pause();
        wave05.pause();
        wave06.pause();
        wave07.pause();
        wave08.pause();
        wave09.pause();
    }

    /**
     * @Description: 隐藏时暂停动画并通知对方停止
     * @param: [hidden]
     * @return: void
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again does not resume a pattern; the user must tap again.
        if (hidden) {
            pauseDh();
            sendJsonStr("0");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pauseDh();
        // Sends "0" even when no pattern was playing.
        sendJsonStr("0");
    }
}
