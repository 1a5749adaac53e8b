/*
 * Tests the level-choice screen and the session clock. Tapping a level card changes the tip and
 * the highlight colors. startTrain stores the chosen level and resets that level's day count once
 * it has reached the course length. StartKegel's group clock depends on the stored level. open
 * builds a fresh Curriculum each time, because startTrain finishes the activity.
 */
package com.seltanix.zalo.kegelexercise.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J26: the level choice, what startTrain stores, and the session length each level gives. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumTest {

    private static Curriculum open() {
        return Robolectric.buildActivity(Curriculum.class).setup().get();
    }

    @Test
    public void chosenLevelIsSavedAndAFinishedCourseStartsAgain() {
        PreferenceUtil.commitInt("whichLevel", 2);
        PreferenceUtil.commitInt("3_Time", 21);
        Curriculum curriculum = open();
        TextView tip = curriculum.findViewById(R.id.training_tip);
        // With level 2 stored, the screen opens on the intermediate choice: its tip and its white
        // text.
        assertEquals(curriculum.getString(R.string.training_tip2), tip.getText().toString());
        int white = curriculum.getColor(R.color.colorWhite);
        assertEquals(white, ((TextView) curriculum.findViewById(R.id.intermediate)).getCurrentTextColor());

        curriculum.findViewById(R.id.advanced_bg).performClick();
        assertEquals(curriculum.getString(R.string.training_tip3), tip.getText().toString());
        assertEquals(white, ((TextView) curriculum.findViewById(R.id.advanced)).getCurrentTextColor());
        assertEquals(curriculum.getColor(R.color.dialog_color),
                ((TextView) curriculum.findViewById(R.id.intermediate)).getCurrentTextColor());
        // startTrain is called directly with a null view instead of through a click.
        curriculum.startTrain(null);
        assertEquals(3, PreferenceUtil.getInt("whichLevel", 0));
        // 3_Time was 21, the advanced course length, so choosing level 3 resets it to 0.
        assertEquals(0, PreferenceUtil.getInt("3_Time", -1));
        assertTrue(curriculum.isFinishing());
    }

    @Test
    public void courseLengthIsFourteenDaysForBeginnersAndTwentyOneAbove() {
        PreferenceUtil.commitInt("1_Time", 13);
        PreferenceUtil.commitInt("2_Time", 20);
        Curriculum curriculum = open();
        curriculum.startTrain(null);
        curriculum = open();
        curriculum.intermediateTap(null);
        curriculum.startTrain(null);
        // Counts one below the course lengths (13 of 14 and 20 of 21) are left unchanged.
        assertEquals(13, PreferenceUtil.getInt("1_Time", -1));
        assertEquals(20, PreferenceUtil.getInt("2_Time", -1));

        // At 14 the beginner course is complete, so starting it again resets the count to 0.
        PreferenceUtil.commitInt("1_Time", 14);
        curriculum = open();
        curriculum.primaryTap(null);
        curriculum.startTrain(null);
        assertEquals(1, PreferenceUtil.getInt("whichLevel", 0));
        assertEquals(0, PreferenceUtil.getInt("1_Time", -1));
    }

    @Test
    public void levelSetsTheGroupClockOfTheSession() {
        // Indexed by level minus one: level 1 gives 02:00, level 2 gives 02:30 and level 3 gives
        // 03:15.
        String[] clocks = {"02:00", "02:30", "03:15"};
        for (int level = 1; level <= 3; level++) {
            PreferenceUtil.commitInt("whichLevel", level);
            ActivityController<StartKegel> session = Robolectric.buildActivity(StartKegel.class).setup();
            assertEquals("level " + level, clocks[level - 1],
                    ((TextView) session.get().findViewById(R.id.trainTime)).getText().toString());
            // Each session is destroyed before the next level, so its timers stop running.
            session.pause().stop().destroy();
        }
    }
}
