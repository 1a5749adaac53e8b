/*
 * Opens the feedback record detail screen with a record passed in its intent extras, and checks
 * how the record's text, picture list and reply are shown. An answered record clears the stored
 * unread flag and sends a request that carries the record id. A record without a reply hides the
 * reply area and leaves the flag set. The picture test also taps an image row and reads the intent
 * sent to the image viewer.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.bean.FeedbackRecod;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J43: one feedback record as FeedBackHistoryActivity's row tap sends it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackRecordDetailActivityTest {

    /**
     * Puts the record under the extra key the screen reads and runs the activity through setup, so
     * its views are filled before it returns.
     */
    private static FeedbackRecordDetailActivity open(FeedbackRecod record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackRecordDetailActivity.class)
                .putExtra("feedbackRecod", record);
        return Robolectric.buildActivity(FeedbackRecordDetailActivity.class, intent).setup().get();
    }

    @Test
    public void unreadRepliedRecordShowsReplyAndPhotosAndIsMarkedRead() throws Exception {
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitBoolean("isFeedbackMsg", true);
        FeedbackRecod record = new FeedbackRecod();
        record.setId(41);
        record.setContent("It stops after a minute");
        record.setCreateTime("1700000000");
        // Of the four comma-separated entries, the empty one and the one that is not a URL are
        // dropped. That leaves two rows: a.jpg, then b.jpg.
        record.setPic("http://img.example/a.jpg,,not-a-url,http://img.example/b.jpg");
        // ReplyBean is an inner class, so it is created through the record instance.
        FeedbackRecod.ReplyBean reply = record.new ReplyBean();
        reply.setContent("Please update the app");
        reply.setCreateTime("1700003600");
        reply.setAttachment("http://img.example/r.jpg");
        record.setReply(reply);
        // Both a reply and an isReply of 1 are set, as for an answered record; the second test
        // sets neither.
        record.setIsReply(1);

        FeedbackRecordDetailActivity detail = open(record);
        assertEquals("It stops after a minute", detail.content.getText().toString());
        assertEquals(2, detail.feedbackListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.rlHf.getVisibility());
        assertEquals("Please update the app", detail.content2.getText().toString());
        assertEquals(1, detail.feedbackListView2.getAdapter().getCount());
        // With a default of true, this passes only if false was actually stored.
        assertFalse(PreferenceUtil.getBoolean("isFeedbackMsg", true));
        assertTrue(TestSupport.lastRequestUrl().contains("&id=41&"));

        // Idling the main looper lets the list lay out its rows, so getChildAt(1) returns the
        // b.jpg row.
        shadowOf(Looper.getMainLooper()).idle();
        detail.feedbackListView.getChildAt(1).findViewById(R.id.feedback_image).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://img.example/b.jpg", viewer.getStringExtra("friendIconUrl"));
    }

    @Test
    public void recordWithoutReplyHidesTheReplyAndKeepsTheDot() {
        PreferenceUtil.commitBoolean("isFeedbackMsg", true);
        FeedbackRecod record = new FeedbackRecod();
        record.setContent("No sound");
        record.setCreateTime("1700000000");
        FeedbackRecordDetailActivity detail = open(record);
        assertEquals(View.GONE, detail.rlHf.getVisibility());
        assertEquals(View.GONE, detail.tvSysHf.getVisibility());
        // With a default of false, the flag must still be stored as true for this to pass.
        assertTrue(PreferenceUtil.getBoolean("isFeedbackMsg", false));
    }
}
