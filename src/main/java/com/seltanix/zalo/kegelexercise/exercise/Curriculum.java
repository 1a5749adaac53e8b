/*
 * Level picker for the training course. init highlights the level saved under "whichLevel"
 * (default 1), and the three tap handlers move the highlight and tip text to another level held in
 * whichLevel. startTrain writes the choice back to preferences and closes the screen; Exercise
 * reads it in onResume. Nothing is stored until startTrain runs, so leaving through
 * closeCurriculum discards a changed pick. startTrain also resets the chosen level's day counter
 * once a full course has been counted.
 */
package com.seltanix.zalo.kegelexercise.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.PreferenceUtil;

public class Curriculum extends BaseActivity {
    private RelativeLayout primary_bg,intermediate_bg,advanced_bg;
    private TextView primary,intermediate,advanced,training_tip;
    /**
     * Level currently chosen on screen: 1 primary, 2 intermediate, 3 advanced. It stays 0 if the
     * stored level matches no case in init.
     */
    private int whichLevel;
    @Override
    public int setViewId() {
        return R.layout.curriculum_layout;
    }

    @Override
    public void findView() {
        primary_bg = findViewById(R.id.primary_bg);
        primary = findViewById(R.id.primary);
        intermediate_bg = findViewById(R.id.intermediate_bg);
        intermediate = findViewById(R.id.intermediate);
        advanced_bg = findViewById(R.id.advanced_bg);
        advanced = findViewById(R.id.advanced);
        training_tip = findViewById(R.id.training_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Only the saved level is restyled here. The other two rows keep their layout styling
        // until a tap handler sets them to curriculum_radius and dialog_color.
        int whichLevelTap = PreferenceUtil.getInt("whichLevel",1);
        switch (whichLevelTap){
            case 1:
                primary_bg.setBackground(getResources().getDrawable(R.drawable.train4_radius));
                primary.setTextColor(getResources().getColor(R.color.colorWhite));
                whichLevel = 1;
                training_tip.setText(getString(R.string.training_tip1));
                break;

            case 2:
                intermediate_bg.setBackground(getResources().getDrawable(R.drawable.train4_radius));
                intermediate.setTextColor(getResources().getColor(R.color.colorWhite));
                whichLevel = 2;
                training_tip.setText(getString(R.string.training_tip2));
                break;

            case 3:
                advanced_bg.setBackground(getResources().getDrawable(R.drawable.train4_radius));
                advanced.setTextColor(getResources().getColor(R.color.colorWhite));
                whichLevel = 3;
                training_tip.setText(getString(R.string.training_tip3));
                break;
        }
    }

    @Override
    public void loadData() {

    }

    public void closeCurriculum(View view){
        finish();
    }

    /**
     * Every tap handler sets all three rows, so exactly one is highlighted whatever was
     * highlighted before.
     */
    public void primaryTap(View view){
        primary_bg.setBackground(getResources().getDrawable(R.drawable.train4_radius));
        primary.setTextColor(getResources().getColor(R.color.colorWhite));

        intermediate_bg.setBackground(getResources().getDrawable(R.drawable.curriculum_radius));
        intermediate.setTextColor(getResources().getColor(R.color.dialog_color));

        advanced_bg.setBackground(getResources().getDrawable(R.drawable.curriculum_radius));
        advanced.setTextColor(getResources().getColor(R.color.dialog_color));
        whichLevel = 1;
        training_tip.setText(getString(R.string.training_tip1));
    }

    public void intermediateTap(View view){
        primary_bg.setBackground(getResources().getDrawable(R.drawable.curriculum_radius));
        primary.setTextColor(getResources().getColor(R.color.dialog_color));

        intermediate_bg.setBackground(getResources().getDrawable(R.drawable.train4_radius));
        intermediate.setTextColor(getResources().getColor(R.color.colorWhite));

        advanced_bg.setBackground(getResources().getDrawable(R.drawable.curriculum_radius));
        advanced.setTextColor(getResources().getColor(R.color.dialog_color));
        whichLevel = 2;
        training_tip.setText(getString(R.string.training_tip2));
    }

    public void advancedTap(View view){
        primary_bg.setBackground(getResources().getDrawable(R.drawable.curriculum_radius));
        primary.setTextColor(getResources().getColor(R.color.dialog_color));

        intermediate_bg.setBackground(getResources().getDrawable(R.drawable.curriculum_radius));
        intermediate.setTextColor(getResources().getColor(R.color.dialog_color));

        advanced_bg.setBackground(getResources().getDrawable(R.drawable.train4_radius));
        advanced.setTextColor(getResources().getColor(R.color.colorWhite));
        whichLevel = 3;
        training_tip.setText(getString(R.string.training_tip3));
    }

    /**
     * The counter key is the level number plus "_Time", e.g. "2_Time". Primary counts up to 14 and
     * the other levels up to 21 before starting over. With whichLevel 3 and a stored 21 the
     * counter is reset to 0; with 20 it is kept.
     */
    public void startTrain(View view){
        if(whichLevel != 1){
            if(PreferenceUtil.getInt(whichLevel +"_Time",0) >= 21){
                PreferenceUtil.commitInt(whichLevel +"_Time",0);
            }
        }else{
            if(PreferenceUtil.getInt(whichLevel +"_Time",0) >= 14){
                PreferenceUtil.commitInt(whichLevel +"_Time",0);
            }
        }
        // Written after the reset, so the Exercise tab's onResume sees both the new level and its
        // counter.
        PreferenceUtil.commitInt("whichLevel",whichLevel);
        finish();
    }
}
