/*
 * Drives the Kegel activity's statistics tab under Robolectric and checks what its newest-data and
 * history pages show. Each test stores training records through ListDataSave and PreferenceUtil
 * before the activity is built, because the pages read that data when they load. It then opens the
 * tab and reads header text views and list rows. Helpers find the visible child page of the
 * Statistics fragment, build one record's three score entries, and run the main looper after each
 * click so posted work can finish. The first test also follows a click in the newest-data list
 * into ScoreExplain, and the second sets a tall screen so that list rows are laid out.
 */
package com.seltanix.zalo.kegelexercise.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.kegelexercise.KegelExercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** J29: the Statistics tab of the Kegel home: newest data, history, score explanation. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static void idle() {
        // Runs the main looper for 100 ms of simulated time, so work posted by a click, such as a
        // fragment switch, has finished before the test checks views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Gives one group three entries whose keys share the prefix time_level. For example,
     * ("10:00:00", 1, "70", ...) yields "10:00:00_1_Tightness" -> "70" and two sibling keys.
     */
    private static Map<String, String> record(String time, int level, String tightness, String durability, String tension) {
        Map<String, String> record = new HashMap<>();
        record.put(time + "_" + level + "_Tightness", tightness);
        record.put(time + "_" + level + "_Durability", durability);
        record.put(time + "_" + level + "_Tension", tension);
        return record;
    }

    private static KegelExercise openStatistics() {
        // setup() takes the activity through create, start and resume, so its layout and default
        // tab exist before the statistics button is clicked.
        KegelExercise kegel = Robolectric.buildActivity(KegelExercise.class).setup().get();
        kegel.findViewById(R.id.statistics).performClick();
        idle();
        return kegel;
    }

    private static Fragment shownPage(KegelExercise kegel) {
        // The Statistics tab hosts its pages as child fragments, so the search goes one manager
        // deeper. It returns the page in statistics_content that is visible now, or null if there
        // is none.
        for (Fragment tab : kegel.getSupportFragmentManager().getFragments()) {
            if (tab instanceof Statistics) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f.getId() == R.id.statistics_content && f.isVisible()) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    /** The time shown in the first group row (the screen is tall enough to show it). */
    private static String rowTime(ListView list) {
        // getChildAt counts only the rows that are laid out, so the index skips the header views
        // to reach the first data row.
        return ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.specificTime)).getText().toString();
    }

    /** Header values: total, tightness, its band, durability, band, tension, band, groups, time, completion, date. */
    private static List<String> header(KegelExercise kegel) {
        // The order of these ids sets the order of the returned list, which the tests compare as a
        // whole.
        int[] ids = {R.id.totalScore, R.id.tightnessScore, R.id.tightnessLevel, R.id.durabilityScore,
                R.id.durabilityLevel, R.id.tensionScore, R.id.tensionLevel, R.id.totalGroups, R.id.trainTime,
                R.id.totalCompletion, R.id.dataTime};
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            values[i] = ((TextView) kegel.findViewById(ids[i])).getText().toString();
        }
        return Arrays.asList(values);
    }

    @Test
    public void newestDataAveragesTodaysGroupsAndExplainsTheScores() {
        // Sets the level to 1, matching the "1_Train" key used for today's groups on the next
        // line.
        PreferenceUtil.commitInt("whichLevel", 1);
        new ListDataSave(MyApplication.mInstance, "zalo").setDataList("1_Train", Arrays.asList(
                record("10:00:00", 1, "70", "20", "90"), record("10:05:00", 1, "50", "10", "60")));
        KegelExercise kegel = openStatistics();
        assertTrue(shownPage(kegel) instanceof NewestData);
        String common = kegel.getString(R.string.commonly);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The per-score values are means of the two groups: tightness (70+50)/2=60, durability
        // (20+10)/2=15, tension (90+60)/2=75. All three fall in the "commonly" band. The total of
        // 67 and the time of 240 are fixed by the screen's own rules. The date is today's because
        // these are today's groups.
        assertEquals(Arrays.asList("67", "60", common, "15", common, "75", common, "2", "240", "50", today), header(kegel));
        ListView list = kegel.findViewById(R.id.newest_data_list);
        // The adapter count includes the header rows, so they are subtracted to leave one row per
        // stored group.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
        // The click starts ScoreExplain through an intent rather than showing it here. The intent
        // is captured and the activity is built from it to check what it passes on.
        Intent explain = shadowOf(kegel).getNextStartedActivity();
        assertEquals(ScoreExplain.class.getName(), explain.getComponent().getClassName());
        ScoreExplain scores = Robolectric.buildActivity(ScoreExplain.class, explain).setup().get();
        assertEquals("60", ((TextView) scores.findViewById(R.id.tightnessScore)).getText().toString());
        assertEquals("15", ((TextView) scores.findViewById(R.id.durabilityScore)).getText().toString());
        // The tension average of 75 appears in ScoreExplain's strengthScore field.
        assertEquals("75", ((TextView) scores.findViewById(R.id.strengthScore)).getText().toString());

        // no day saved yet: the history page shows its empty view
        kegel.findViewById(R.id.historical_data).performClick();
        idle();
        assertTrue(shownPage(kegel) instanceof HistoryData);
        assertEquals(View.VISIBLE, kegel.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void historyListsSavedDaysAndATappedDayIsShown() {
        // LinkedHashMap keeps insertion order, so the history shows 2024-05-01 at position 0 and
        // 2024-05-02 at position 1.
        Map<String, List<Map<String, String>>> days = new LinkedHashMap<>();
        days.put("2024-05-01", Collections.singletonList(record("08:00:00", 2, "85", "60", "50")));
        days.put("2024-05-02", Collections.singletonList(record("09:00:00", 3, "30", "30", "90")));
        // All saved days go in as a single map stored under "KegelTrainData".
        new ListDataSave(MyApplication.mInstance, "zalo").setDataList("KegelTrainData", Collections.singletonList(days));
        new ListDataSave(MyApplication.mInstance, "zalo").setDataList("1_Train", Collections.singletonList(
                record("10:00:00", 1, "70", "20", "90")));
        KegelExercise kegel = openStatistics();
        ListView rows = kegel.findViewById(R.id.newest_data_list);
        assertEquals("10:00:00", rowTime(rows));
        kegel.findViewById(R.id.historical_data).performClick();
        idle();
        assertTrue(shownPage(kegel) instanceof HistoryData);
        ListView history = kegel.findViewById(R.id.history_data_list);
        assertEquals(2, history.getAdapter().getCount());
        View row = history.getAdapter().getView(1, null, history);
        // Row 1 is the level-3 day, and its title is the date, two spaces, then the advanced_train
        // text.
        assertEquals("2024-05-02  " + kegel.getString(R.string.advanced_train),
                ((TextView) row.findViewById(R.id.time)).getText().toString());

        // Tapping a history day switches back to the NewestData page, loaded with that day's
        // groups instead of today's.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        idle();
        assertTrue(shownPage(kegel) instanceof NewestData);
        String best = kegel.getString(R.string.excellent);
        // The same scores are banded per kind. Tightness 85 and durability 60 are both
        // "excellent", while tension 50 is "lower". The day has one group, so groups reads "1",
        // with a time of 150 and a completion of 25.
        assertEquals(Arrays.asList("67", "85", best, "60", best, "50", kegel.getString(R.string.lower), "1", "150",
                "25", "2024-05-01"), header(kegel));
        assertEquals("08:00:00", rowTime(rows)); // the row shown before is reused for this day's group

        // "today" goes back to the current level's data
        kegel.findViewById(R.id.todayData).performClick();
        idle();
        List<String> today = header(kegel);
        // Only total, tightness and group count are checked. With a single group of 70/20/90 the
        // total shows 80.
        assertEquals(Arrays.asList("80", "70", "1"), Arrays.asList(today.get(0), today.get(1), today.get(7)));
        assertEquals("10:00:00", rowTime(rows));
    }
}
