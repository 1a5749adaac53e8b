/*
 * Checks the video tab of a toy's Function page: a device saved with the classic and video flags
 * gets a video tab at index 1 whose first inner fragment is a SingleShockMode pad. The test taps a
 * pad tile, then picks a clip through the ACTION_PICK result path and checks that the player has
 * left the idle state. It then switches back to tab 0 and expects a single stop write.
 */
package com.seltanix.zalo.module.quwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/** J23: the video tab plays a picked video with a classic pad under it. */
@RunWith(RobolectricTestRunner.class)
public class VideoShockModeTest {

    @Before
    public void setUp() {
        // Static flags, reset before each test so the page does not see visitor or remote-control
        // state an earlier test may have left.
        MyApplication.isVisitorsLogin = false;
        MyApplication.noBleBluetooth = false;
        MyApplication.isRemoteControl = false;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoTabPlaysAPickedVideoWithThePadAndStopsWhenLeft() {
        List<String> writes = TestSupport.connectToy("00:11:22:33:23:01");
        TestSupport.saveDevice("T3-video", "{\"classic\":true,\"video\":true}", "[{\"Id\":1}]");
        Function function = Robolectric.buildActivity(Function.class).setup().get();
        ViewPager tabs = function.findViewById(R.id.vp);
        tabs.setCurrentItem(1);
        idle();
        VideoShockMode video = (VideoShockMode) function.mFragments.get(1);

        // Clearing after the tab switch leaves only the tile tap in the list.
        writes.clear();
        Fragment pad = video.fragmentHashMap.get(0);
        assertEquals(SingleShockMode.class, pad.getClass());
        pad.getView().findViewById(R.id.wave_02_Tap).performClick();
        idle();
        assertEquals(Arrays.asList("aaa1:0200"), writes);

        video.playBtn.performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(function).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri clip = Uri.parse("content://media/external/video/media/7");
        // Registers the clip with ShadowMediaPlayer as 5000 ms long with no preparation delay, so
        // the player can prepare it as soon as the picked URI arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(function, clip, null), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Shadows.shadowOf(function).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clip));
        idle();
        assertNotEquals(VideoView.STATE_IDLE, video.videoView.getCurrentPlayState());

        writes.clear();
        // Leaving the video tab is expected to send exactly one stop write.
        tabs.setCurrentItem(0);
        idle();
        assertEquals(Arrays.asList("aaa1:0000"), writes);
    }
}
