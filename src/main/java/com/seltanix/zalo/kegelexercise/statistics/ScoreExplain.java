/*
 * Displays the three average scores that the statistics header passes as string extras, under an
 * immersive status bar with dark font, and closes when closeScoreExplain is called.
 */
package com.seltanix.zalo.kegelexercise.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

public class ScoreExplain extends BaseActivity {


    private TextView tightnessScore, durabilityScore, strengthScore;

    @Override
    public int setViewId() {
        return R.layout.score_layout;
    }

    @Override
    public void findView() {
        tightnessScore = findViewById(R.id.tightnessScore);
        durabilityScore = findViewById(R.id.durabilityScore);
        strengthScore = findViewById(R.id.strengthScore);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init(Bundle bundle) {
        //沉浸式状态栏
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        //获取意图对象
        Intent intent = getIntent();
        tightnessScore.setText(intent.getStringExtra("bestTightnessScore"));
        durabilityScore.setText(intent.getStringExtra("bestDurabilityScore"));
        // The tension average from the bestTensionScore extra goes into strengthScore; a missing
        // extra makes getStringExtra return null.
        strengthScore.setText(intent.getStringExtra("bestTensionScore"));
    }

    @Override
    public void loadData() {

    }

    /**
     * Finishes the activity, returning to the screen that started it.
     */
    public void closeScoreExplain(View view) {
        finish();
    }

}
