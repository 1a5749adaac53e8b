/*
 * Drives the feedback screen under Robolectric, with each test building a signed-in
 * UserFeedbackActivity in setUp. The first test adds photos from the camera and the album, hits
 * the three-photo cap and deletes one. The second submits text and follows the request to its
 * network-error toast. Photos are real JPEG bytes from jpeg(), served through the shadow content
 * resolver or written to the camera's output file, so the screen reads them as it would on a
 * device. Assertions read the screen's feedbackList and feedbackListView fields and the last
 * request URL that TestSupport recorded.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** J43: feedback with up to three photos (camera or album); the requests end in their error path. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

    /**
     * A fresh activity for each test, created in setUp after the user state is stored.
     */
    private UserFeedbackActivity screen;

    @Before
    public void setUp() {
        // The visitor flag and user id are set before buildActivity, so the screen is created for
        // a signed-in user with this id.
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitString("userid", "t6_feedback_user");
        screen = Robolectric.buildActivity(UserFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserFeedbackActivity.class)).setup().get();
    }

    /**
     * A blank 30x30 bitmap compressed at quality 90: tiny but a real, decodable JPEG. Each call
     * makes new bytes because each ByteArrayInputStream can be read only once.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Opens the photo sheet, taps its album entry and checks that the picker intent was started.
     * It registers a content Uri that differs per n, so each pick has its own stream, then returns
     * that Uri as a RESULT_OK pick.
     */
    private void addFromAlbum(int n) {
        screen.uploadFeedbackPhoto(null);
        TestSupport.tapInDialog(ShadowDialog.getLatestDialog(), screen.getString(R.string.album_select));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        Uri photo = Uri.parse("content://media/picker/0/1/media/" + n);
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    @Config(application = TestSupport.DeviceStrictModeApp.class)
    public void photosFromCameraAndAlbumUpToThreeAndDelete() throws Exception {
        // Mounted storage and a granted camera permission are set before the tap, so the
        // take-photo entry goes straight to the capture intent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.uploadFeedbackPhoto(null);
        TestSupport.tapInDialog(ShadowDialog.getLatestDialog(), screen.getString(R.string.take_photo));
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera app: it writes the JPEG to the file behind EXTRA_OUTPUT and
        // then delivers a RESULT_OK with null data, as a capture with an output Uri does.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(shot.getPath()))) {
            out.write(jpeg());
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The captured photo joins the list and its temporary file is gone once read.
        assertEquals(1, screen.feedbackList.size());
        assertFalse(new File(shot.getPath()).exists());

        addFromAlbum(1);
        addFromAlbum(2);
        assertEquals(3, screen.feedbackList.size());
        // Holds the current latest dialog, so the next assertion can show that a fourth request
        // opened no new sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        screen.uploadFeedbackPhoto(null);
        // With three photos the request only shows the upload_tip toast.
        assertEquals(screen.getString(R.string.upload_tip), ShadowToast.getTextOfLatestToast());
        assertSame(sheet, ShadowDialog.getLatestDialog());

        // Idling lets the list lay out its three rows before the first row's delete button is
        // clicked; a second idle shows the row count falling with the data.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, screen.feedbackListView.getChildCount());
        screen.feedbackListView.getChildAt(0).findViewById(R.id.delete_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.feedbackList.size());
        assertEquals(2, screen.feedbackListView.getChildCount());

        // Sending with photos is not run: the upload URL is one of the hidden ones (decode gives
        // null) and HttpRequestUtil.multiFileUpload fails on it before any request is made.
    }

    @Test
    public void textIsRequiredThenTextOnlyFeedbackFails() throws Exception {
        // With the content box empty, submitting only shows submission_tip.
        screen.landTap(null);
        assertEquals(screen.getString(R.string.submission_tip), ShadowToast.getTextOfLatestToast());

        // Resetting the toasts makes shownToastCount start at zero, so the wait below ends on the
        // failure toast alone.
        ShadowToast.reset();
        // The sent URL shows the leading and trailing spaces dropped, spaces encoded as + and & as
        // %26, and an empty pic for text-only feedback.
        screen.content.setText("  Too weak & short  ");
        screen.landTap(null);
        assertTrue(TestSupport.lastRequestUrl().contains("&content=Too+weak+%26+short&pic=&"));
        // Waits up to 5 s for the request to fail, then expects network_error and a hidden
        // progress HUD.
        TestSupport.waitUntil("feedback request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.kProgressHUD.isShowing());

        // The history button opens FeedBackHistoryActivity.
        screen.submissionTap(null);
        assertEquals(FeedBackHistoryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
