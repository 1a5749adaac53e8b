/*
 * Exercises the profile editing screen as a signed-in user whose every server request fails. Each
 * change is checked through the request URL it sends and the network-error toast it ends with.
 * setUp opens the screen and waits for the profile load to fail, so each test starts with one
 * toast already counted. The tests cover the nickname dialog's length limit and empty check, the
 * sex sheet, the birthday wheels, the avatar flow from camera capture through crop to upload, and
 * the album pick that leads to a crop.
 */
package com.seltanix.zalo.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.TestSupport;
import com.seltanix.zalo.common.utils.EditDialog;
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
import java.util.ArrayList;
import java.util.List;

/** J41: edit profile (nickname, sex, birthday, avatar); every request ends in its error path. */
@RunWith(RobolectricTestRunner.class)
public class InformationEditingActivityTest {

    /**
     * Rebuilt for each test in setUp, which also leaves one network-error toast already shown.
     */
    private InformationEditingActivity screen;
    private String networkError;

    @Before
    public void setUp() throws Exception {
        MyApplication.isVisitorsLogin = false;
        PreferenceUtil.commitString("userid", "t6_edit_user");
        screen = Robolectric.buildActivity(InformationEditingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InformationEditingActivity.class)).setup().get();
        networkError = screen.getString(R.string.network_error);
        // Opening the screen loads the profile, and the failure of that request is toast 1 in
        // every test.
        TestSupport.waitUntil("profile request fails", () -> ShadowToast.shownToastCount() == 1, 5000);
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());
    }

    /**
     * count is the total number of toasts since the test began, including the one from setUp. For
     * example, a test awaits its first request with 2.
     */
    private void waitForNetworkError(int count) throws InterruptedException {
        TestSupport.waitUntil("request fails", () -> ShadowToast.shownToastCount() == count, 5000);
        assertEquals(networkError, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameIsCheckedLimitedAndSentEncoded() throws Exception {
        String before = screen.nickName.getText().toString();
        screen.reviseNickName(null);
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        // Twenty-one ASCII characters are cut to the first fifteen, so the field holds at most
        // fifteen width units.
        dialog.mMsgEt.setText("abcdefghijklmnopqrstu");
        assertEquals("abcdefghijklmno", dialog.mMsgEt.getText().toString());
        // Nine wide characters would need eighteen units. Seven fill fourteen, and an eighth would
        // reach sixteen, over the fifteen allowed, so seven are kept.
        dialog.mMsgEt.setText("\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60\u597d\u4f60");
        assertEquals(7, dialog.mMsgEt.length()); // two per wide character

        dialog.mMsgEt.setText("");
        // Confirming an empty name shows the nickname error as toast 2.
        dialog.mPosBtn.performClick();
        assertEquals(screen.getString(R.string.nick_name_error), ShadowToast.getTextOfLatestToast());

        // A new dialog is opened, so the latest dialog is read again instead of reusing the
        // earlier reference.
        screen.reviseNickName(null);
        dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.mMsgEt.setText("Zoe & Co");
        dialog.mPosBtn.performClick();
        assertFalse(dialog.isShowing());
        // Toast 3 is the failed nickname request: toast 1 came from setUp and toast 2 from the
        // empty-name check.
        waitForNetworkError(3);
        // The name is form-encoded in the query: each space becomes + and the ampersand becomes
        // %26, so it cannot split the query string.
        assertTrue(TestSupport.lastRequestUrl(), TestSupport.lastRequestUrl().contains("&data=nickname:Zoe+%26+Co&"));
        // The failed request leaves the shown nickname unchanged.
        assertEquals(before, screen.nickName.getText().toString());
    }

    @Test
    public void sexAndBirthdayChoicesReachTheRequest() throws Exception {
        String before = screen.sex.getText().toString();
        screen.sexSelectTap(null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing the woman option sends sex 2, as the URL check below confirms, and closes the
        // sheet.
        TestSupport.tapInDialog(sheet, screen.getString(R.string.woman));
        assertFalse(sheet.isShowing());
        waitForNetworkError(2);
        assertTrue(TestSupport.lastRequestUrl().contains("&data=sex:2&"));
        assertEquals(before, screen.sex.getText().toString());

        screen.dateSelectTap(null);
        // The main looper is idled so the picker dialog is showing before the latest dialog is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The picker's number wheels are gathered in view-tree order, which the test treats as
        // year, month and day.
        collect(picker.getWindow().getDecorView(), wheels);
        // The year wheel is moved back thirty from its starting value. Month 3 and day 15 must
        // reach the URL zero-padded, as -03-15.
        int year = wheels.get(0).getValue() - 30;
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(3);
        wheels.get(2).setValue(15);
        TestSupport.tapInDialog(picker, screen.getString(R.string.queding));
        // Toast 3: one from setUp, one from the sex request, then this birthday request.
        waitForNetworkError(3);
        assertTrue(TestSupport.lastRequestUrl(), TestSupport.lastRequestUrl().contains("&data=birthday:" + year + "-03-15&"));
    }

    @Test
    @Config(application = TestSupport.DeviceStrictModeApp.class)
    public void avatarFromCameraOrAlbumIsCroppedAndUploadFails() throws Exception {
        // Mounted storage and a granted camera permission let the take-photo choice lead to the
        // capture intent checked below.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.tapImage(null);
        TestSupport.tapInDialog(ShadowDialog.getLatestDialog(), screen.getString(R.string.take_photo));
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 40 by 40 JPEG is written to the file the capture intent names, so the screen finds a
        // picture there when the result comes back.
        writeJpeg(new FileOutputStream(new File(shot.getPath())));
        // The camera result carries no data intent; the photo is read from the output URI the
        // screen set earlier.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(shot, crop.getData());
        // The crop request works on the captured file and asks for an output width of 350.
        assertEquals(350, crop.getIntExtra("outputX", 0));

        // The cropper writes its picture to the output the screen named.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        writeJpeg(jpeg);
        // The content resolver returns these bytes when the screen opens the crop output it named.
        shadowOf(screen.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Receiving the crop result starts the upload and shows the progress indicator at once.
        assertTrue(screen.kProgressHUD.isShowing());
        waitForNetworkError(2);
        // The indicator is hidden again once the upload fails with toast 2.
        assertFalse(screen.kProgressHUD.isShowing());

        screen.tapImage(null);
        TestSupport.tapInDialog(ShadowDialog.getLatestDialog(), screen.getString(R.string.album_select));
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, album.getAction());
        // The screen passes this picker URI on unchanged as the data of the next intent it starts.
        Uri picked = Uri.parse("content://media/picker/0/1/media/7");
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(screen).getNextStartedActivity().getData());
    }

    /**
     * Compresses a blank 40 by 40 bitmap to JPEG at quality 90 and closes the stream, so a file is
     * complete before the screen reads it.
     */
    private static void writeJpeg(java.io.OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Depth-first walk that collects every NumberPicker under the view. It stops at a NumberPicker
     * and does not look inside it.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
