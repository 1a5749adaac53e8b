/*
 * Tests the Kegel home activity. It reaches the home from the Function screen for a device whose
 * saved function flags enable kegel, and switches the three bottom tabs while checking that
 * exactly one tab fragment is visible in the content container. It also checks that only the
 * exercise tab shows after recreation, and covers the exercise tab's level texts, sound switch,
 * buttons and exit. Static MyApplication state and the double-tap guard's static last-click time
 * are reset before each test. idle advances the looper clock, so clicks spaced by idle pass the
 * guard.
 */
package com.seltanix.zalo.kegelexercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.kegelexercise.discover.Discover;
import com.seltanix.zalo.kegelexercise.exercise.Curriculum;
import com.seltanix.zalo.kegelexercise.exercise.Exercise;
import com.seltanix.zalo.kegelexercise.exercise.IntroductoryGuide;
import com.seltanix.zalo.kegelexercise.exercise.StartKegel;
import com.seltanix.zalo.kegelexercise.statistics.Statistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** J25: the Kegel home, reached from a kegel device's Function tab; its tabs and the Exercise tab. */
@RunWith(RobolectricTestRunner.class)
public class KegelExerciseTest {

    @Before
    public void reset() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.bleDevice = null;
        MyApplication.whichDevice = null;
        // the double-tap guard's last click survives the test before (whose clock ran further)
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", -10_000L);
    }

    /**
     * Posted fragment transactions also run during this idle, which is why every tab check follows
     * one.
     */
    private static void idle(long ms) {
        // also moves SystemClock on, past ButtonUtils' 1 s double-tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the one visible fragment in R.id.neirong and fails if two are visible; returns null
     * if none is.
     */
    private static Fragment shownTab(KegelExercise kegel) {
        Fragment shown = null;
        for (Fragment f : kegel.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.neirong && f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void kegelTabOpensKegelExerciseWhoseTabsSwitch() {
        // a device whose "Func" has kegel:true, saved as QuWanFragment keeps the device list
        new ListDataSave(MyApplication.mInstance, "zalo").setDataList("AllDevice", Collections.singletonList(
                Collections.singletonMap("KGL0001", Collections.singletonMap("Func", "{\"kegel\":true}"))));
        // The key matches the saved device entry, which is how Function finds this device's Func
        // flags.
        MyApplication.whichDevice = "KGL0001";
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        // 1.5 s lets Function's posted setup run and moves the clock past the click guard.
        idle(1500);
        function.findViewById(R.id.to_kegel).performClick();
        Intent next = shadowOf(function).getNextStartedActivity();
        assertEquals(KegelExercise.class.getName(), next.getComponent().getClassName());
        assertTrue(function.isFinishing());

        // The intent Function started is reused to build KegelExercise, so the home receives the
        // same extras.
        KegelExercise kegel = Robolectric.buildActivity(KegelExercise.class, next).setup().get();
        idle(100);
        // The exercise fragment is kept so the last step can check that returning to the tab shows
        // the same instance.
        Fragment exercise = shownTab(kegel);
        assertTrue(exercise instanceof Exercise);
        kegel.findViewById(R.id.statistics).performClick();
        idle(100);
        assertTrue(shownTab(kegel) instanceof Statistics);
        kegel.findViewById(R.id.discover).performClick();
        idle(100);
        assertTrue(shownTab(kegel) instanceof Discover);
        kegel.findViewById(R.id.exercise).performClick();
        idle(100);
        assertSame(exercise, shownTab(kegel));
    }

    @Test
    public void recreatedKegelHomeShowsOnlyTheExerciseTab() {
        ActivityController<KegelExercise> controller = Robolectric.buildActivity(KegelExercise.class).setup();
        idle(100);
        controller.get().findViewById(R.id.statistics).performClick();
        idle(100);
        // Recreation happens while statistics is showing; the restored activity must show
        // exercise, and only exercise.
        controller.recreate();
        idle(100);
        assertTrue(shownTab(controller.get()) instanceof Exercise);
    }

    @Test
    public void exerciseTabShowsLevelAndOpensItsScreens() {
        // Level 2 with five completed days supplies the title and tip checked below.
        PreferenceUtil.commitInt("whichLevel", 2);
        PreferenceUtil.commitInt("2_Time", 5);
        ActivityController<KegelExercise> controller = Robolectric.buildActivity(KegelExercise.class).setup();
        KegelExercise kegel = controller.get();
        idle(1500);
        TextView title = kegel.findViewById(R.id.exercise_title);
        TextView tip = kegel.findViewById(R.id.trainTip);
        assertEquals(kegel.getString(R.string.intermediate_train), title.getText().toString());
        // The tip is complete_tip, then the day count for the stored level, then that level's tip:
        // here 5 with the intermediate strings.
        assertEquals(kegel.getString(R.string.complete_tip) + 5 + kegel.getString(R.string.intermediate_tip),
                tip.getText().toString());

        // the sound switch flips the stored SoundState and its icon
        ImageButton sound = kegel.findViewById(R.id.soundImage);
        kegel.findViewById(R.id.soundSwitch).performClick();
        // The opposite default in each read proves that the click actually wrote the value.
        assertEquals(false, PreferenceUtil.getBoolean("SoundState", true));
        assertEquals(R.mipmap.sounddisable, shadowOf(sound.getDrawable()).getCreatedFromResId());
        kegel.findViewById(R.id.soundSwitch).performClick();
        assertEquals(true, PreferenceUtil.getBoolean("SoundState", false));

        kegel.findViewById(R.id.startTrain).performClick();
        assertEquals(StartKegel.class.getName(), shadowOf(kegel).getNextStartedActivity().getComponent().getClassName());
        // Moves the clock past the double-tap guard before curriculum_btn is clicked.
        idle(1500);
        kegel.findViewById(R.id.curriculum_btn).performClick();
        assertEquals(Curriculum.class.getName(), shadowOf(kegel).getNextStartedActivity().getComponent().getClassName());
        kegel.findViewById(R.id.guideTap).performClick();
        assertEquals(IntroductoryGuide.class.getName(), shadowOf(kegel).getNextStartedActivity().getComponent().getClassName());

        // a level chosen elsewhere shows when the tab comes back
        PreferenceUtil.commitInt("whichLevel", 3);
        // Pause and resume make the tab read the level again; 3_Time was never stored, so the tip
        // shows 0 days.
        controller.pause().resume();
        assertEquals(kegel.getString(R.string.advanced_train), title.getText().toString());
        assertEquals(kegel.getString(R.string.complete_tip) + 0 + kegel.getString(R.string.advanced_tip),
                tip.getText().toString());

        idle(1500);
        // exit_exercise returns to Function and finishes the home.
        kegel.findViewById(R.id.exit_exercise).performClick();
        assertEquals(Function.class.getName(), shadowOf(kegel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(kegel.isFinishing());
    }
}
