/*
 * Exercise tab showing the current level's title and completed-day count, the sound setting and
 * the device connection icon. It also launches the training, guide and course screens. Level and
 * counter are read from preferences on every onResume, so changes saved by Curriculum appear when
 * returning here. The connection icon is set once in init from MyApplication.bleDevice. After
 * that, LocalReceiver keeps it current from "Kegel_Ble_State" broadcasts, from registration in
 * init until onDestroyView.
 */
package com.seltanix.zalo.kegelexercise.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.PreferenceUtil;

public class Exercise extends BaseFragment {
    private LinearLayout exit_exercise,soundSwitch,guideTap;
    private Button startTrain;
    private ImageButton connect_btn,soundImage;
    private TextView curriculum_btn,exercise_title,trainTip;
    /**
     * Days completed at the current level, read from "<level>_Time" in onResume.
     */
    private int trainDays = 0;

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    private String hexString;

    @Override
    public int setViewId() {
        return R.layout.exercise_layout;
    }

    @Override
    public void findView(View view) {
        exit_exercise = view.findViewById(R.id.exit_exercise);
        guideTap = view.findViewById(R.id.guideTap);
        soundSwitch = view.findViewById(R.id.soundSwitch);
        soundImage = view.findViewById(R.id.soundImage);
        startTrain = view.findViewById(R.id.startTrain);
        trainTip = view.findViewById(R.id.trainTip);

        curriculum_btn = view.findViewById(R.id.curriculum_btn);
        connect_btn = view.findViewById(R.id.connect_btn);
        exercise_title = view.findViewById(R.id.exercise_title);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        intentFilter = new IntentFilter();
        intentFilter.addAction("Kegel_Ble_State");
        localReceiver = new LocalReceiver();
        // Registered on the host activity, so onDestroyView must unregister it through that same
        // activity.
        getActivity().registerReceiver(localReceiver,intentFilter, Context.RECEIVER_EXPORTED);
        if(MyApplication.bleDevice != null){
            connect_btn.setImageResource(R.mipmap.device_master);
        }else{
            connect_btn.setImageResource(R.mipmap.device_disconnected);
        }
    }

    @Override
    public void initEvents() {
        exit_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the Kegel section by opening Function and finishing the host activity.
                if (ButtonUtils.isFastClick()) {
                    Intent intent = new Intent(getContext(),Function.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        guideTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), IntroductoryGuide.class);
                startActivity(intent);
            }
        });

        soundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the "SoundState" preference (true when unset) and swaps the icon to match.
                // onResume restores the icon from the same key.
                if(PreferenceUtil.getBoolean("SoundState",true) == true){
                    soundImage.setImageResource(R.mipmap.sounddisable);
                    PreferenceUtil.commitBoolean("SoundState",false);
                }else{
                    soundImage.setImageResource(R.mipmap.soundenable);
                    PreferenceUtil.commitBoolean("SoundState",true);
                }
            }
        });

        startTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick()) {
                    Intent intent = new Intent(getActivity(),StartKegel.class);
                    startActivity(intent);
                }
            }
        });

        curriculum_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ButtonUtils.isFastClick()) {
                    Intent intent = new Intent(getContext(), Curriculum.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void loadData() {

    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "Kegel_Ble_Tag" value 1 shows the disconnected icon and 2 the connected one. A
            // missing extra gives -1 and, like any other value, leaves the icon unchanged.
            int STATE = intent.getIntExtra("Kegel_Ble_Tag", -1);
            switch (STATE){
                case 1:
                    connect_btn.setImageResource(R.mipmap.device_disconnected);
                    break;

                case 2:
                    connect_btn.setImageResource(R.mipmap.device_master);
                    break;
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init, so the receiver stops updating views once they are
        // gone.
        getActivity().unregisterReceiver(localReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key is built from the saved level, e.g. level 2 reads "2_Time". Both lookups default
        // to level 1 and 0 days.
        trainDays = PreferenceUtil.getInt(PreferenceUtil.getInt("whichLevel",1) +"_Time",0);
        switch (PreferenceUtil.getInt("whichLevel",1)){
            case 1:
                exercise_title.setText(R.string.primary_train);
                // The tip is complete_tip, then the day count, then the level's tip; e.g. 5 days
                // gives complete_tip + "5" + primary_tip. A level outside 1 to 3 leaves the title
                // and tip unchanged.
                trainTip.setText(getString(R.string.complete_tip) + trainDays +getString(R.string.primary_tip));
                break;

            case 2:
                exercise_title.setText(R.string.intermediate_train);
                trainTip.setText(getString(R.string.complete_tip) + trainDays +getString(R.string.intermediate_tip));
                break;

            case 3:
                exercise_title.setText(R.string.advanced_train);
                trainTip.setText(getString(R.string.complete_tip) + trainDays +getString(R.string.advanced_tip));
                break;
        }

        if(PreferenceUtil.getBoolean("SoundState",true) == false){
            soundImage.setImageResource(R.mipmap.sounddisable);
        }else{
            soundImage.setImageResource(R.mipmap.soundenable);
        }
    }
}
