/*
 * Six-page guide whose title and tip text are stepped through with next and previous buttons,
 * alongside a live pressure readout. whichPage holds the page, starting at 1. Each tap changes it
 * by one, loads that page's strings through pageContent, and hides the button that would leave the
 * range 1 to 6. Pressure arrives as "PressureBroadcast" intents handled by LocalReceiver, which is
 * registered in init and unregistered in onDestroy.
 */
package com.seltanix.zalo.kegelexercise.exercise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

public class IntroductoryGuide extends BaseActivity {
    private GifView gifImageview;
    private TextView guideTitle,guideTip,force_value;
    private ProgressBar pressureValue;
    private Button previousPageBtn, nextPageBtn;
    /**
     * Current page, kept within 1 to 6 by hiding the next button on page 6 and the previous button
     * on page 1.
     */
    private int whichPage = 1;

    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    /**
     * Last pressure value received, used for both the bar and the label.
     */
    private int tensionValue = 0;

    @Override
    public int setViewId() {
        return R.layout.kegel_guide_layout;
    }

    @Override
    public void findView() {
        gifImageview = findViewById(R.id.gifImageview);
        guideTitle = findViewById(R.id.guideTitle);
        guideTip = findViewById(R.id.guideTip);
        pressureValue = findViewById(R.id.pressureValue);
        previousPageBtn = findViewById(R.id.previousPageBtn);
        nextPageBtn = findViewById(R.id.nextPageBtn);

        force_value = findViewById(R.id.force_value);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        intentFilter = new IntentFilter();
        intentFilter.addAction("PressureBroadcast");
        localReceiver = new LocalReceiver();
        // Registered for the activity's lifetime; onDestroy removes it.
        this.registerReceiver(localReceiver,intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(localReceiver);
    }

    @Override
    public void loadData() {

    }
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bar gets the raw value, while the label shows half of it using integer division.
            // For example, 7 shows "3", and 0 (the default when the extra is missing) shows "0".
            tensionValue = intent.getIntExtra("PressureValue",0);
            pressureValue.setProgress(tensionValue);
            force_value.setText("" + tensionValue/2);
        }
    }

    /**
     * Looks up title and tip as string resources and sets them on the two text views.
     */
    public void pageContent(int gifImage,int title,int tip){
        guideTitle.setText(getString(title));
        guideTip.setText(getString(tip));
    }

    public void closeIntroductoryGuide(View view){
        finish();
    }

    /**
     * Moves forward one page. From page 5, whichPage becomes 6, the page-6 strings load and the
     * next button is hidden. On any other page both buttons are shown, which brings the previous
     * button back after leaving page 1.
     */
    public void nextPageTap(View view) {
        whichPage++;
        switch (whichPage){
            case 1:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle1,R.string.looking_muscle_tip1);
                break;

            case 2:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle2,R.string.looking_muscle_tip2);
                break;

            case 3:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle3,R.string.looking_muscle_tip3);
                break;

            case 4:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle4,R.string.looking_muscle_tip4);
                break;

            case 5:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle5,R.string.looking_muscle_tip5);
                break;

            case 6:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle6,R.string.looking_muscle_tip6);
                break;
        }

        if(whichPage == 6){
            nextPageBtn.setVisibility(View.GONE);
        }else{
            previousPageBtn.setVisibility(View.VISIBLE);
            nextPageBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves back one page. From page 2 it loads the page-1 strings and hides the previous button.
     * On any other page both buttons are shown again, which restores the next button after leaving
     * page 6.
     */
    public void previousPageTap(View view){
        whichPage--;
        switch (whichPage){
            case 1:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle1,R.string.looking_muscle_tip1);
                break;

            case 2:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle2,R.string.looking_muscle_tip2);
                break;

            case 3:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle3,R.string.looking_muscle_tip3);
                break;

            case 4:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle4,R.string.looking_muscle_tip4);
                break;

            case 5:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle5,R.string.looking_muscle_tip5);
                break;

            case 6:
                pageContent(R.mipmap.cristina_device,R.string.looking_muscle6,R.string.looking_muscle_tip6);
                break;
        }

        if(whichPage == 1){
            previousPageBtn.setVisibility(View.GONE);
        }else{
            previousPageBtn.setVisibility(View.VISIBLE);
            nextPageBtn.setVisibility(View.VISIBLE);
        }
    }
}
