/*
 * Checks finger-slide recording end to end: DelimitActivity, opened from the finger tab's add
 * button, turns touches into toy writes and saves named recordings in the "zalo" preferences under
 * "AllFrequency". The DelimitList tab reloads those recordings, plays one as timed writes, renames
 * it and deletes it. Recordings are either made through the activity or written straight into the
 * preferences by saveRecording before the tab opens. The tab loads and plays on other threads, so
 * tests wait with idleUntil, which polls in real time. find and choose drive the list's dialogs by
 * their visible text.
 */
package com.seltanix.zalo.module.quwan.slide_control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.ListDataSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** J22: finger slide. DelimitActivity drives the toy and records; DelimitList plays, renames, deletes. */
@RunWith(RobolectricTestRunner.class)
public class FingerSlideTest {

    @Before
    public void setUp() {
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
        MyApplication.isBackstage = false;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 3 s of real time, idling the main looper every 20 ms so results posted from
     * background threads are delivered; on timeout it returns without failing and the assertion
     * after it reports the error.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Sends one event at the horizontal centre of the view and the given y, then idles so writes
     * posted by the handler are recorded before the caller checks them.
     */
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /**
     * JUnit makes a new instance per test, so this is null until fingerTab runs, and tearDown
     * skips it then.
     */
    private ActivityController<Function> function;

    /** Opens the finger tab of a toy's Function page. */
    DelimitList fingerTab(String which) {
        // With the finger flag the test expects DelimitList as the fragment at index 0.
        TestSupport.saveDevice(which, "{\"finger\":true}", "[]");
        function = Robolectric.buildActivity(Function.class).setup();
        return (DelimitList) function.get().mFragments.get(0);
    }

    /** Closes the page, which ends the list's playback thread. */
    @After
    public void tearDown() {
        if (function != null) {
            function.pause().stop().destroy();
        }
    }

    @Test
    public void slidingDrivesTheToyAndTheSavedRecordingIsListed() throws Exception {
        List<String> writes = TestSupport.connectToy("00:11:22:33:22:01");
        DelimitList list = fingerTab("T3-finger");
        list.add_delimit.performClick();
        idle();
        // Opening the slide page is expected to send a stop write first.
        assertEquals("aaa1:0000", writes.get(0));
        Intent open = Shadows.shadowOf(list.getActivity()).getNextStartedActivity();
        DelimitActivity slide = Robolectric.buildActivity(DelimitActivity.class, open).setup().get();

        writes.clear();
        View surface = slide.findViewById(R.id.mGLSurfaceView);
        // A press and release on the top row are expected to send gear 8 and to save as [8,-1];
        // the bottom row later saves as [0,-1].
        touch(surface, MotionEvent.ACTION_DOWN, 1f);
        touch(surface, MotionEvent.ACTION_UP, 1f);
        assertEquals("aaa1:0801", writes.get(0));
        assertEquals(View.VISIBLE, slide.findViewById(R.id.preserveBtn).getVisibility());

        // Saving asks for a name in an EditDialog, which the test fills and confirms through its
        // fields.
        slide.preserveTap(null);
        EditDialog name = (EditDialog) ShadowDialog.getLatestDialog();
        name.mMsgEt.setText("waves");
        name.mPosBtn.performClick();
        // Recording goes on after a save; leaving saves it under its own name (a second later, as
        // keys are per second) and the first recording keeps its steps (issue 17 item 1).
        touch(surface, MotionEvent.ACTION_DOWN, surface.getHeight() - 1);
        touch(surface, MotionEvent.ACTION_UP, surface.getHeight() - 1);
        Thread.sleep(1000);
        slide.exitTap(null);
        name = (EditDialog) ShadowDialog.getLatestDialog();
        name.mMsgEt.setText("hold");
        name.mPosBtn.performClick();
        idle();
        // Naming on exit finishes the activity, and both names then appear in the saved JSON, each
        // with its own steps.
        assertTrue(slide.isFinishing());
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("zalo", 0).getString("AllFrequency", "");
        assertTrue(saved, saved.contains("\"waves\":[8,-1]"));
        assertTrue(saved, saved.contains("\"hold\":[0,-1]"));
        // The list reloads on another thread, so the count is awaited before it is asserted.
        idleUntil(() -> list.messageBeanList.size() == 2);
        assertEquals(2, list.messageBeanList.size());
    }

    /** A recording as DelimitActivity saves it: prefs "zalo" / "AllFrequency", time -> {title -> gears}. */
    static void saveRecording(String time, String title, Integer... gears) {
        Map<String, List<Integer>> recording = new HashMap<>();
        recording.put(title, Arrays.asList(gears));
        Map<String, Map<String, List<Integer>>> all = new HashMap<>();
        all.put(time, recording);
        new ListDataSave(RuntimeEnvironment.getApplication(), "zalo").setDataList("AllFrequency", Collections.singletonList(all));
    }

    static String savedRecordings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zalo", 0).getString("AllFrequency", "");
    }

    /** The first view under root that matches, depth first. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button or sheet item labelled text in the dialog shown last. */
    static void choose(String text) {
        // Sheet items are tried first: they are compared with equals, so this branch needs String
        // adapter items, and performItemClick gets a null view. Otherwise the first TextView whose
        // text equals the label is clicked.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView items = (ListView) find(root, v -> v instanceof ListView);
        for (int i = 0; items != null && i < items.getCount(); i++) {
            if (text.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).performClick();
        idle();
    }

    @Test
    public void aSavedRecordingPlaysItsStepsUntilPaused() throws Exception {
        // The -1 between gears 3 and 5 is expected to add no write of its own, so the first two
        // writes are gear 3 and then gear 5.
        saveRecording("2026-01-02 10:00:00", "waves", 3, -1, 5);
        List<String> writes = TestSupport.connectToy("00:11:22:33:22:02");
        DelimitList list = fingerTab("T3-finger-play");
        // Waits for the row, since the recordings load off the main thread.
        idleUntil(() -> list.message_list.getChildCount() == 1);
        View play = list.message_list.getChildAt(0).findViewById(R.id.control_delimit);

        play.performClick();
        idleUntil(() -> writes.size() >= 2);
        assertEquals(Arrays.asList("aaa1:0301", "aaa1:0501"), writes.subList(0, 2));
        // The second click pauses playback; 900 ms of real time gives a still-running playback
        // thread time to send more, so an unchanged count shows it stopped.
        play.performClick();
        idle();
        int sent = writes.size();
        Thread.sleep(900);
        idle();
        assertEquals(sent, writes.size());
    }

    @Test
    public void renamingKeepsTheRecordingAndDeletingRemovesIt() throws Exception {
        saveRecording("2026-01-02 10:00:00", "waves", 4, 4);
        DelimitList list = fingerTab("T3-finger-edit");
        idleUntil(() -> list.messageBeanList.size() == 1);
        String rename = list.getString(R.string.rename_device);

        // The first pass renames to the same name, so the gears must survive a rename that keeps
        // the title; the second pass renames for real, and the old title must then be gone.
        for (String name : new String[]{"waves", "tide"}) {
            // The listener is called directly with a null view for row 0 to open the options
            // sheet.
            list.message_list.getOnItemLongClickListener().onItemLongClick(list.message_list, null, 0, 0);
            choose(rename);
            ((EditDialog) ShadowDialog.getLatestDialog()).mMsgEt.setText(name);
            choose(list.getString(R.string.queding));
            assertTrue(savedRecordings(), savedRecordings().contains("\"" + name + "\":[4"));
        }
        assertEquals("tide", list.messageBeanList.get(0).getTitle());
        assertFalse(savedRecordings(), savedRecordings().contains("waves"));

        list.message_list.getOnItemLongClickListener().onItemLongClick(list.message_list, null, 0, 0);
        choose(list.getString(R.string.delete_delimit));
        choose(list.getString(R.string.queding));
        // Deleting the only recording leaves the outer list holding one empty map.
        assertEquals("[{}]", savedRecordings());
        assertTrue(list.messageBeanList.isEmpty());
        assertEquals(View.VISIBLE, list.empty_view.getVisibility());
    }

    @Test
    public void deletingOneOfTwoRecordingsSavedInTheSameSecondKeepsTheOther() throws Exception {
        Map<String, List<Integer>> recordings = new HashMap<>();
        recordings.put("waves", Arrays.asList(4, 4));
        recordings.put("hold", Arrays.asList(2, 2));
        Map<String, Map<String, List<Integer>>> all = new HashMap<>();
        all.put("2026-01-02 10:00:00", recordings);
        new ListDataSave(RuntimeEnvironment.getApplication(), "zalo").setDataList("AllFrequency", Collections.singletonList(all));
        DelimitList list = fingerTab("T3-finger-twins");
        // Titles are read back from the list instead of being assumed, since the two recordings
        // come from a HashMap, which sets no order.
        idleUntil(() -> list.messageBeanList.size() == 2);
        String deleted = list.messageBeanList.get(0).getTitle();
        String kept = list.messageBeanList.get(1).getTitle();

        list.message_list.getOnItemLongClickListener().onItemLongClick(list.message_list, null, 0, 0);
        choose(list.getString(R.string.delete_delimit));
        choose(list.getString(R.string.queding));
        // Only the chosen title is removed; the other one under the same time key stays with its
        // steps.
        assertEquals(1, list.messageBeanList.size());
        assertFalse(savedRecordings(), savedRecordings().contains("\"" + deleted + "\""));
        assertTrue(savedRecordings(), savedRecordings().contains("\"" + kept + "\":[2"));
    }
}
