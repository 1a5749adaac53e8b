/*
 * Runs a timed Kegel exercise screen. Each group is fifteen repetitions of a contraction, animated
 * by shrinking a circle over 3, 5 or 8 seconds depending on the stored level, followed by a
 * 5-second relax that grows the circle back. The end of each animation starts the next phase, so
 * the animator listener drives the repetition and group counters, sound cues and dialogs. A
 * one-second Timer runs the start countdown and the group clock. Pressure readings arrive by
 * broadcast into tensionValue; a 100 ms Timer samples them during contractions, writes a value
 * derived from readings above 15 to the connected BLE device and, at the end of a group, saves
 * average, durability and peak values to stored lists.
 */
package com.seltanix.zalo.kegelexercise.exercise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every Timer callback below posts its work with runOnUiThread, so the counters and flags declared
 * here are read and written only on the main thread, alongside the animator and broadcast
 * callbacks.
 */
public class StartKegel extends BaseActivity {
    private ImageView circle;
    private LinearLayout exit_exercise;
    private LinearLayout soundSwitch;
    private ImageButton soundImage;
    private Button startTrain;
    private TextView residualTimes;
    private TextView completionGroups;
    private TextView trainTime;
    private TextView trainTip;
    private ProgressBar pressureValue;
    private TextView force_value;

    /**
     * True while the session is running and the button offers to stop; trainControl flips it to
     * pause or resume.
     */
    private boolean isStartTrain = false;
    /**
     * Stays true until a group first starts; while it is true, trainControl begins the
     * three-second countdown instead of resuming a paused animation. stopTrain sets it back to
     * true.
     */
    private boolean isFirstStart = true;
    /**
     * Contraction length in seconds for the stored level: 3, 5 or 8. A level outside 1 to 3 leaves
     * it at 0.
     */
    private int shrinkTime = 0;
    /**
     * Repetitions finished in the current group, counted at the end of each relax phase; reaching
     * 15 ends the group.
     */
    private int frequencyCount = 0;
    /**
     * Groups finished for the current level, loaded from and saved to the "<level>Groups"
     * preference.
     */
    private int groupCount = 0;
    /**
     * Seconds left in the pre-start countdown, shown in trainTip; the contraction starts on the
     * tick that finds it at 1.
     */
    private int countDown = 3;
    /**
     * Seconds left on the group clock. It starts at shrinkTime * 15 + 75, and that full value also
     * signals that the first contraction has not begun yet.
     */
    private int groupDuration = 0;
    /**
     * When false (paused), the group clock keeps ticking but stops decreasing groupDuration.
     */
    private boolean isStartCountDown = true;
    /**
     * While true, the 100 ms sampler records pressure. It is on during contractions and, after the
     * fifteenth relax ends, for the single tick that saves the group summary.
     */
    private boolean isAnalysisData = false;
    /**
     * Holds isAnalysisData across a pause, so resume restores sampling only if the pause fell
     * inside a contraction or before a pending save.
     */
    private boolean wasAnalysisData = false;
    private AnimatorSet animatorSet;
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private Timer trainTimer;
    private Timer trainAutoTimer;
    private Timer dataTimer;
    private NormalDialog dialog;
    private String[] mStringBts;
    /**
     * Latest raw pressure from the broadcast; the displayed and analysed force is half of this
     * value.
     */
    private int tensionValue = 0;
    /**
     * Half-pressure samples taken every 100 ms during the group's contractions, averaged into the
     * Tightness value.
     */
    private List<Integer> tightnessValue = new ArrayList<>();
    /**
     * Milliseconds spent above a half-pressure of 30, counted in 100 ms steps.
     */
    private int durabilityValue = 0;
    /**
     * Peak half-pressure seen during the group.
     */
    private int strengthValue = 0;
    /**
     * Number of days on which the level's fourth group was completed, stored as "<level>_Time".
     */
    private int trainDays = 0;
    private ListDataSave dataSave;
    private SoundPool sp;
    /**
     * Maps cue numbers 1 to 4 (tense, relax, good, welldone) to the sample ids returned by
     * SoundPool.load.
     */
    private HashMap spMap;

    @Override
    public int setViewId() {
        return R.layout.start_kegel_layout;
    }

    @Override
    public void findView() {
        circle = findViewById(R.id.circle);
        exit_exercise = findViewById(R.id.exit_exercise);
        soundSwitch = findViewById(R.id.soundSwitch);
        soundImage = findViewById(R.id.soundImage);
        startTrain = findViewById(R.id.startTrain);
        residualTimes = findViewById(R.id.residualTimes);
        completionGroups = findViewById(R.id.completionGroups);
        trainTime = findViewById(R.id.trainTime);
        trainTip = findViewById(R.id.trainTip);
        pressureValue = findViewById(R.id.pressureValue);
        force_value = findViewById(R.id.force_value);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        // Keeps the screen on so the device does not sleep during a group, which runs for minutes
        // without any touches.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dataSave = new ListDataSave(this, "zalo");
        // A SoundPool limited to one stream, so cues play one at a time. playSound passes it the
        // loaded sample id, not the cue number.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        spMap = new HashMap();
        spMap.put(1, sp.load(this, R.raw.tense, 1));
        spMap.put(2, sp.load(this, R.raw.relax, 2));
        spMap.put(3, sp.load(this, R.raw.good, 3));
        spMap.put(4, sp.load(this, R.raw.welldone, 4));
        // Labels for the two-button dialog shown after the fourth group; the first button stops
        // training and the second starts the next group.
        mStringBts = new String[2];
        mStringBts[0] = getString(R.string.quxiao);
        mStringBts[1] = getString(R.string.queding);
        switch (PreferenceUtil.getInt("whichLevel", 1)) {
            case 1:
                shrinkTime = 3;
                break;
            case 2:
                shrinkTime = 5;
                break;
            case 3:
                shrinkTime = 8;
                break;
        }
        // Day count for the current level, read from a key built from the level number; for
        // example, level 2 reads "2_Time".
        trainDays = PreferenceUtil.getInt(PreferenceUtil.getInt("whichLevel", 1) + "_Time", 0);

        // On a new day, reset the levels whose four groups were all completed
        if (!PreferenceUtil.getString("LastTrainTime", "").equals(currentTime("yyyy-MM-dd"))) {
            if (PreferenceUtil.getInt("1Groups", 0) >= 4) {
                PreferenceUtil.commitInt("1Groups", 0);
                List list = new ArrayList();
                dataSave.setDataList("1_Train", list);
            }
            if (PreferenceUtil.getInt("2Groups", 0) >= 4) {
                PreferenceUtil.commitInt("2Groups", 0);
                List list = new ArrayList();
                dataSave.setDataList("2_Train", list);
            }
            if (PreferenceUtil.getInt("3Groups", 0) >= 4) {
                PreferenceUtil.commitInt("3Groups", 0);
                List list = new ArrayList();
                dataSave.setDataList("3_Train", list);
            }
            // The date is stored whether or not any level was reset, so later visits on the same
            // day skip the reset.
            PreferenceUtil.commitString("LastTrainTime", currentTime("yyyy-MM-dd"));
        }
        // The icon follows the stored sound preference, which defaults to on.
        if (!PreferenceUtil.getBoolean("SoundState", true)) {
            soundImage.setImageResource(R.mipmap.sounddisable);
        } else {
            soundImage.setImageResource(R.mipmap.soundenable);
        }
        // 15 repetitions, each a contraction of shrinkTime seconds plus a 5-second relax
        groupDuration = shrinkTime * 15 + 75;
        // Example: level 3 gives 8 * 15 + 75 = 195 seconds, shown as 03:15.
        trainTime.setText(secondsToTimeString(groupDuration));
        // Lets the hardware volume keys adjust the music stream that the cues play on.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Restores today's completed groups for this level; for example, level 1 reads the key
        // "1Groups".
        groupCount = PreferenceUtil.getInt(PreferenceUtil.getInt("whichLevel", 1) + "Groups", 0);
        completionGroups.setText(groupCount + "");
        intentFilter = new IntentFilter();
        intentFilter.addAction("PressureBroadcast");
        localReceiver = new LocalReceiver();
        // Registered as not exported, so other apps cannot deliver broadcasts to it; onDestroy
        // unregisters it.
        registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // Sample the pressure every 100 ms while a contraction is being analysed
        dataTimer = new Timer();
        dataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAnalysisData) {
                            // Only half-pressures above 15 are sent. The first byte is the raw
                            // value divided by 20 and the second byte is 1: tensionValue 100 gives
                            // a half of 50 and a first byte of 5. The pause, relax and exit paths
                            // send 0, 0 instead.
                            if ((tensionValue / 2) > 15) {
                                byte[] buffer = new byte[2];
                                buffer[0] = (byte) (tensionValue / 20);
                                buffer[1] = 1;
                                BleManager.getInstance().write(
                                        MyApplication.bleDevice,
                                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                                        buffer, new BleWriteCallback() {
                                            @Override
                                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                Log.e("ddd", "发送数据成功");
                                            }

                                            @Override
                                            public void onWriteFailure(BleException exception) {
                                            }
                                        });
                            }
                            // After the fifteenth relax, the first sampler tick saves the group
                            // once. isAnalysisData is cleared immediately, so later ticks skip
                            // until the next contraction turns it back on.
                            if (frequencyCount == 15) {
                                isAnalysisData = false;
                                Map map = new HashMap<>();
                                String date = currentTime("HH:mm:ss");
                                int sum = 0;
                                for (int i = 0; i < tightnessValue.size(); i++) {
                                    sum = sum + tightnessValue.get(i);
                                }
                                // Tightness is the integer average of the samples (20, 40 and 60
                                // give 40), durability converts milliseconds to whole seconds
                                // (3500 gives 3), and Tension stores the peak. Each key is
                                // prefixed with the HH:mm:ss save time and the level number.
                                map.put(date + "_" + PreferenceUtil.getInt("whichLevel", 1) + "_Tightness", (sum / tightnessValue.size()) + "");
                                map.put(date + "_" + PreferenceUtil.getInt("whichLevel", 1) + "_Durability", (durabilityValue / 1000) + "");
                                map.put(date + "_" + PreferenceUtil.getInt("whichLevel", 1) + "_Tension", strengthValue + "");
                                // The record is appended to the level's "<level>_Train" list,
                                // which init empties on a new day once four groups were done.
                                List list = dataSave.getDataList(PreferenceUtil.getInt("whichLevel", 1) + "_Train");
                                list.add(map);
                                dataSave.setDataList(PreferenceUtil.getInt("whichLevel", 1) + "_Train", list);
                                // The accumulators are cleared so the next group's contractions
                                // start from zero.
                                tightnessValue.clear();
                                durabilityValue = 0;
                                strengthValue = 0;

                                // On the fourth and any later group, the day counter grows and the
                                // level's full list is stored under today's date. It goes into the
                                // single map that KegelTrainData keeps as its first element,
                                // replacing any earlier entry for the same date.
                                if (groupCount >= 4) {
                                    trainDays = trainDays + 1;
                                    PreferenceUtil.commitInt(PreferenceUtil.getInt("whichLevel", 1) + "_Time", trainDays);
                                    List traindata = dataSave.getDataList("KegelTrainData");
                                    Map mapdata;
                                    if (traindata.isEmpty()) {
                                        mapdata = new HashMap();
                                    } else {
                                        mapdata = (Map) traindata.get(0);
                                    }
                                    mapdata.put(currentTime("yyyy-MM-dd"), list);
                                    traindata.clear();
                                    traindata.add(mapdata);
                                    dataSave.setDataList("KegelTrainData", traindata);
                                }
                                isAnalysisData = false;
                            } else {
                                // During a contraction, each tick adds one sample, adds 100 ms to
                                // durability when the half-pressure exceeds 30, and raises the
                                // peak when the sample is higher than it.
                                tightnessValue.add((tensionValue / 2));
                                if ((tensionValue / 2) > 30) {
                                    durabilityValue = durabilityValue + 100;
                                }
                                if ((tensionValue / 2) > strengthValue) {
                                    strengthValue = (tensionValue / 2);
                                }
                            }
                        }
                    }
                });
            }
        }, 100, 100);
        trainControl();
    }

    private String currentTime(String pattern) {
        // Builds a new formatter on each call, using the device's default locale. Callers pass a
        // date pattern for the daily keys and a clock-time pattern for record keys.
        Format f = new SimpleDateFormat(pattern);
        return f.format(new Date(System.currentTimeMillis()));
    }

    public void playSound(int n) {
        // Playback volume is the music stream's current level as a fraction of its maximum; for
        // example, 5 of 15 gives about 0.33 on both channels.
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        float maxvol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float vol = am.getStreamVolume(AudioManager.STREAM_MUSIC) / maxvol;
        // The raw map returns Object, so the stored sample id is parsed back from its string form.
        sp.play(Integer.parseInt(spMap.get(n).toString()), vol, vol, 1, 0, 1f);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends 0, 0 to the device on exit, the same pair that the pause and relax paths send.
        byte[] buffer = new byte[2];
        buffer[0] = 0;
        buffer[1] = 0;
        BleManager.getInstance().write(
                MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                buffer, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.e("ddd", "发送数据成功");
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
        isAnalysisData = false;
        // Cancels all three Timers so no further ticks are scheduled after teardown.
        if (dataTimer != null) {
            dataTimer.cancel();
            dataTimer = null;
        }
        if (trainTimer != null) {
            trainTimer.cancel();
            trainTimer = null;
        }
        if (trainAutoTimer != null) {
            trainAutoTimer.cancel();
            trainAutoTimer = null;
        }
        // Releases the loaded samples; playSound must not run after this point.
        sp.release();
        if (animatorSet != null) {
            // Pausing rather than ending keeps onAnimationEnd from firing, so the phase chain does
            // not start another animation.
            animatorSet.pause();
            animatorSet = null;
        }
        circle.clearAnimation();
        // Matches the registration made in init.
        unregisterReceiver(localReceiver);
    }

    @Override
    public void initEvents() {
        // Broadcasts "NewestTrainingData" before closing, so listeners registered for that action
        // are notified; onDestroy then stops the device and the timers.
        exit_exercise.setOnClickListener(view -> {
            Intent intent = new Intent("NewestTrainingData");
            sendBroadcast(intent);
            finish();
        });

        soundSwitch.setOnClickListener(v -> {
            // Muting also pauses any cue already playing. Unmuting only flips the flag, and later
            // cues play again because each caller checks SoundState before calling playSound.
            if (PreferenceUtil.getBoolean("SoundState", true)) {
                sp.autoPause();
                soundImage.setImageResource(R.mipmap.sounddisable);
                PreferenceUtil.commitBoolean("SoundState", false);
            } else {
                soundImage.setImageResource(R.mipmap.soundenable);
                PreferenceUtil.commitBoolean("SoundState", true);
            }
        });
    }

    /**
     * Scales the circle on both axes from num1 to num2 over time milliseconds at constant speed,
     * then starts the next phase when it ends. sure marks a contraction (1.0 to 0.5) and false
     * marks a relax (0.5 to 1.0). Each call replaces animatorSet, which trainControl pauses and
     * resumes.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scaleAnimator(float num1, float num2, long time, boolean sure) {
        ObjectAnimator x = ObjectAnimator.ofFloat(circle, "scaleX", num1, num2);
        ObjectAnimator y = ObjectAnimator.ofFloat(circle, "scaleY", num1, num2);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(time);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(x).with(y);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End of a contraction: sampling stops, the relax cue plays and the circle grows
                // back over 5 seconds.
                if (sure) {
                    isAnalysisData = false;
                    trainTip.setText(R.string.relax);
                    if (PreferenceUtil.getBoolean("SoundState", true)) {
                        playSound(2);
                    }
                    scaleAnimator(0.5f, 1.0f, 5000, false);
                    // Sends 0, 0 at the start of the relax, after the force bytes sent during the
                    // contraction.
                    byte[] buffer = new byte[2];
                    buffer[0] = 0;
                    buffer[1] = 0;
                    BleManager.getInstance().write(
                            MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb",
                            buffer, new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                }
                            });
                } else {
                    // The end of a relax counts one repetition, so the number shown is the count
                    // completed, from 1 to 15.
                    frequencyCount = frequencyCount + 1;
                    residualTimes.setText(frequencyCount + "");
                    if (frequencyCount == 15) {
                        groupCount = groupCount + 1;
                        // Turning sampling on here makes the next 100 ms tick save the group
                        // summary; a fifth or later group gets no save.
                        if (groupCount <= 4) {
                            isAnalysisData = true;
                        }
                        // Persists the group count at once, so leaving mid-session keeps the
                        // groups already finished.
                        PreferenceUtil.commitInt(PreferenceUtil.getInt("whichLevel", 1) + "Groups", groupCount);
                        completionGroups.setText(groupCount + "");
                        // Stopping the one-second timer freezes the group clock until nextTrain
                        // starts a new one.
                        if (trainTimer != null) {
                            trainTimer.cancel();
                            trainTimer = null;
                        }
                        trainTip.setText(R.string.tighten);

                        // Exactly four groups shows the two-button finish dialog. Any other count,
                        // including five or more, shows the one-button dialog and continues
                        // automatically after 3 seconds.
                        if (groupCount == 4) {
                            if (PreferenceUtil.getBoolean("SoundState", true)) {
                                playSound(4);
                            }
                            showTipDialog(getString(R.string.all_completion_tip));
                        } else {
                            if (PreferenceUtil.getBoolean("SoundState", true)) {
                                playSound(3);
                            }
                            showTipOneBtnDialog(getString(R.string.completion_group_tip));
                            // If the button is not pressed within 3 seconds, nextTrain dismisses
                            // the dialog and starts the next group. Pressing the button runs
                            // stopTrain, which cancels this timer first.
                            trainAutoTimer = new Timer();
                            trainAutoTimer.schedule(new TimerTask() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            nextTrain();
                                        }
                                    });
                                }
                            }, 3000);
                        }
                    } else {
                        // Otherwise the next repetition starts with the tense cue, a new
                        // contraction animation and sampling switched back on.
                        trainTip.setText(R.string.take_up);
                        if (PreferenceUtil.getBoolean("SoundState", true)) {
                            playSound(1);
                        }
                        scaleAnimator(1.0f, 0.5f, shrinkTime * 1000, true);
                        isAnalysisData = true;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Returns the screen to its pre-start state: repetitions at 0, the clock at the full group
     * time and the button labelled start. Setting isFirstStart to true makes the next tap begin a
     * fresh countdown, and groupCount is kept. It runs only from a dialog button, so dialog is
     * already set.
     */
    private void stopTrain() {
        if (trainAutoTimer != null) {
            trainAutoTimer.cancel();
            trainAutoTimer = null;
        }
        frequencyCount = 0;
        residualTimes.setText(frequencyCount + "");
        groupDuration = shrinkTime * 15 + 75;
        trainTime.setText(secondsToTimeString(groupDuration));

        startTrain.setText(R.string.start_train);
        isStartTrain = false;
        isAnalysisData = false;
        isFirstStart = true;

        dialog.dismiss();
    }

    /**
     * Starts another group after a finished one. It dismisses the dialog, resets repetitions and
     * the clock, and runs the same three-tick countdown as the first start in trainControl.
     * isStartTrain stays true, so the button still pauses.
     */
    private void nextTrain() {
        dialog.dismiss();
        frequencyCount = 0;
        residualTimes.setText(frequencyCount + "");
        groupDuration = shrinkTime * 15 + 75;
        trainTime.setText(secondsToTimeString(groupDuration));
        countDown = 3;
        trainTip.setText(countDown + "");
        // The button stays disabled until the first contraction begins, so the countdown cannot be
        // paused.
        startTrain.setEnabled(false);
        trainTimer = new Timer();
        trainTimer.schedule(new TimerTask() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (countDown == 1) {
                            // The full duration means no second has been counted yet, so this
                            // branch runs once, on the third tick. The countdown shows 3 at the
                            // start and 2 and 1 on the first two ticks; then the contraction
                            // begins and the clock drops to the full time minus one.
                            if (groupDuration == shrinkTime * 15 + 75) {
                                trainTip.setText(R.string.take_up);
                                if (PreferenceUtil.getBoolean("SoundState", true)) {
                                    playSound(1);
                                }
                                scaleAnimator(1.0f, 0.5f, shrinkTime * 1000, true);
                                isAnalysisData = true;
                                startTrain.setEnabled(true);
                            }
                            if (isStartCountDown) {
                                groupDuration = groupDuration - 1;
                                // The timer keeps running after the clock reaches 0; this check
                                // only keeps negative values off the screen.
                                if (groupDuration >= 0) {
                                    trainTime.setText(secondsToTimeString(groupDuration));
                                }
                            }
                        } else {
                            countDown = countDown - 1;
                            trainTip.setText(countDown + "");
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Shown after any group other than the fourth. Its single button stops training; otherwise the
     * auto timer continues. Touching outside cannot dismiss it, and the dialog is kept in the
     * field so that stopTrain and nextTrain can dismiss it.
     */
    private void showTipOneBtnDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new NormalDialog(StartKegel.this);
                dialog.isTitleShow(false)
                        .btnNum(1)
                        .cornerRadius(10)
                        .contentTextColor(getResources().getColor(R.color.colorDarkGrey))
                        .btnTextColor(getResources().getColor(R.color.colorDarkGrey))
                        .content(message)
                        .contentGravity(Gravity.CENTER)
                        .btnTextSize(15.5f)
                        .widthScale(0.85f)
                        .btnText(getString(R.string.quxiao))
                        .show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        stopTrain();
                    }
                });
            }
        });
    }

    /**
     * Shown after the fourth group: the first button stops training and the second starts another
     * group.
     */
    private void showTipDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new NormalDialog(StartKegel.this);
                dialog.isTitleShow(false)
                        .cornerRadius(10)
                        .contentTextColor(getResources().getColor(R.color.colorDarkGrey))
                        .btnTextColor(getResources().getColor(R.color.colorDarkGrey), getResources().getColor(R.color.dialog_color))
                        .content(message)
                        .contentGravity(Gravity.CENTER)
                        .btnTextSize(15.5f, 15.5f)
                        .widthScale(0.85f)
                        .btnText(mStringBts)
                        .show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        stopTrain();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        nextTrain();
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Formats seconds as zero-padded minutes and seconds; for example, 150 gives 02:30. Minutes
     * above 99 simply print more digits.
     */
    public static String secondsToTimeString(int seconds) {
        return String.format("%02d:%02d", (seconds / 60), (seconds % 60));
    }

    /**
     * Button handler that runs the same start, pause and resume toggle that init calls once to
     * begin automatically.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void startTrainTap(View v) {
        trainControl();
    }

    /**
     * Toggles the session. While it is running, this pauses everything; while it is stopped, it
     * either makes the first start with a countdown or resumes a paused phase. Both pause and
     * resume send 0, 0 to the device.
     */
    private void trainControl() {
        if (isStartTrain) {
            startTrain.setText(R.string.start_train);
            isStartTrain = false;
            // Remembers whether sampling was on: a pause during a contraction restores sampling on
            // resume, while a pause during a relax leaves it off.
            wasAnalysisData = isAnalysisData;
            isAnalysisData = false;
            // Freezes the current phase partway through; onAnimationEnd does not fire until
            // resume, so the counters stay put.
            animatorSet.pause();
            // The one-second timer keeps running while paused but no longer decreases
            // groupDuration.
            isStartCountDown = false;
            byte[] buffer = new byte[2];
            buffer[0] = 0;
            buffer[1] = 0;
            BleManager.getInstance().write(
                    MyApplication.bleDevice,
                    "0000aaa0-0000-1000-8000-00805f9b34fb",
                    "0000aaa1-0000-1000-8000-00805f9b34fb",
                    buffer, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            Log.e("ddd", "发送数据成功");
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                        }
                    });
        } else {
            startTrain.setText(R.string.stop_train);
            isStartTrain = true;
            // The first start sets up the countdown and the one-second timer, which also drives
            // the group clock.
            if (isFirstStart) {
                isFirstStart = false;
                groupDuration = shrinkTime * 15 + 75;
                trainTime.setText(secondsToTimeString(groupDuration));
                countDown = 3;
                trainTip.setText(countDown + "");
                // Disabled until the first contraction starts, because pausing earlier would call
                // pause on animatorSet before this group's animation exists.
                startTrain.setEnabled(false);
                trainTimer = new Timer();
                trainTimer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (countDown == 1) {
                                    if (groupDuration == shrinkTime * 15 + 75) {
                                        trainTip.setText(R.string.take_up);
                                        if (PreferenceUtil.getBoolean("SoundState", true)) {
                                            playSound(1);
                                        }
                                        scaleAnimator(1.0f, 0.5f, shrinkTime * 1000, true);
                                        isAnalysisData = true;
                                        startTrain.setEnabled(true);
                                    }
                                    if (isStartCountDown) {
                                        groupDuration = groupDuration - 1;
                                        if (groupDuration >= 0) {
                                            trainTime.setText(secondsToTimeString(groupDuration));
                                        }
                                    }
                                } else {
                                    countDown = countDown - 1;
                                    trainTip.setText(countDown + "");
                                }
                            }
                        });
                    }
                }, 1000, 1000);
            } else {
                // Resume: sampling comes back only if it was on when paused, the animation
                // continues from where it stopped and the clock counts down again.
                isAnalysisData = wasAnalysisData;
                animatorSet.resume();
                isStartCountDown = true;
                byte[] buffer = new byte[2];
                buffer[0] = 0;
                buffer[1] = 0;
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                        buffer, new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("ddd", "发送数据成功");
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                            }
                        });
            }
        }
    }

    /**
     * Receives "PressureBroadcast" intents. The bar shows the raw PressureValue extra and the
     * label shows half of it, so 84 shows 42; a missing extra reads as 0.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            tensionValue = intent.getIntExtra("PressureValue", 0);
            pressureValue.setProgress(tensionValue);
            force_value.setText((tensionValue / 2) + "");
        }
    }

}
