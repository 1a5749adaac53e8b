/*
 * Profile editing screen that loads the user's ID number, sex, nickname, birthday and avatar from
 * the server on start, and lets each of them except the ID number be changed. Sex, nickname and
 * birthday are each changed with a GET to one shared decoded endpoint carrying a data=field:value
 * parameter, and the on-screen label is updated only when the reply's response.result is true. The
 * avatar goes through a chain of activity results: a camera or gallery pick, then a system crop to
 * a 350-pixel square written to uritempFile, then a decode, a save through BitmapUtils and a
 * multipart upload, after which the profile is fetched again. The fields tempFile, uritempFile and
 * imageCropFile carry state between those steps, so each later result depends on the earlier call
 * having set them.
 */
package com.seltanix.zalo.module.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.BitmapUtils;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.FileUtils;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.NameLengthFilter;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the birthday picker built in init can call onDateSet directly
 * with the chosen time.
 */
public class InformationEditingActivity extends BaseActivity implements OnDateSetListener {

    /**
     * 相机
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * 相册
     */
    public static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 裁剪
     */
    public static final int PHOTO_REQUEST_CUT = 3;

    /**
     * 头像名称
     */
    public static final String PHOTO_FILE_NAME = "head_photo.jpg";

    /**
     * 头像文件
     */
    public File tempFile;

    /**
     * Filled from server sex code 1, 2 or 3, and rewritten by startSexSelect after a successful
     * change.
     */
    public TextView sex;
    public TextView idNumber;
    public TextView nickName;
    public CircleImageView friendIconImage;
    public TextView dateLabel;
    public LinearLayout elv;

    /**
     * Avatar URL from the last profile load; starts empty and is only handed to the image loader
     * when it contains "http".
     */
    public String friendIconUrl = "";

    /**
     * Output Uri given to the crop activity; the PHOTO_REQUEST_CUT result opens this same Uri to
     * read the cropped picture, so crop must have run first.
     */
    public Uri uritempFile;
    /**
     * File created by each crop call and deleted once that crop's result is handled.
     */
    public File imageCropFile;

    /**
     * Upload progress overlay kept here so both upload callbacks can dismiss it; null until
     * showProgress first runs.
     */
    public com.kaopiz.kprogresshud.KProgressHUD kProgressHUD;

    /**
     * 显示指定年月日
     */
    public TimePickerDialog mDialogAll;
    /**
     * Permissions asked for before opening the camera, under request code 30.
     */
    public String[] permission2Apply = {
            Manifest.permission.CAMERA
    };

    @Override
    public int setViewId() {
        return R.layout.activity_information_editing;
    }

    @Override
    public void findView() {
        elv = findViewById(R.id.elv);
        sex = findViewById(R.id.sex);
        idNumber = findViewById(R.id.idNumber);
        nickName = findViewById(R.id.nickName);
        friendIconImage = findViewById(R.id.friendIconImage);
        dateLabel = findViewById(R.id.dateLabel);

    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true)
                .init();
        // Birthday picker limited to the last 100 years up to now, starting on today. The (long)
        // cast on 100 makes the whole product a long, because 100*365*24*3600*1000 =
        // 3,153,600,000,000 ms is far past the int limit of 2,147,483,647. Leap days are not
        // counted, so the lower bound falls about 24 or 25 days after exactly 100 calendar years
        // back.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setTitleStringId(null)
                .setCancelStringId(getString(R.string.quxiao))
                .setSureStringId(getString(R.string.queding))
                .setYearText(getString(R.string.year))
                .setMonthText(getString(R.string.month))
                .setDayText(getString(R.string.day))
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - (long) 100 * 365 * 24 * 3600 * 1000)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.view_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.colorDarkGrey))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.dialog_color))
                .setWheelItemTextSize(17)
                .build();
        // The profile load starts as soon as the screen is set up; labels keep their layout
        // defaults until the reply arrives.
        getUserInfo();
    }

    /**
     * Action sheet positions 0, 1 and 2 map to server sex codes 1, 2 and 3, the same codes
     * getUserInfo turns back into text.
     */
    public final void selectSex() {
        final String[] stringItems = {getString(R.string.man), getString(R.string.woman), getString(R.string.secrecy)};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.lvBgColor(getResources().getColor(R.color.colorWhite));
        dialog.isTitleShow(false).show();
        dialog.layoutAnimation(null);
        dialog.cornerRadius(10);
        dialog.itemTextColor(getResources().getColor(R.color.dialog_color));
        dialog.cancelText(getResources().getString(R.string.cancel));
        // The two cancelText calls set the cancel label and then its colour.
        dialog.cancelText(getResources().getColor(R.color.colorDarkGrey));
        dialog.setOnOperItemClickL((parent, view, position, id) -> {
            dialog.dismiss();
            if (position == 0) {
                startSexSelect(1,sex,getString(R.string.man));
            } else if (position == 1) {
                startSexSelect(2,sex,getString(R.string.woman));
            } else {
                startSexSelect(3,sex,getString(R.string.secrecy));
            }
        });

    }

    /**
     * Sends the code as data=sex:<code>, so code 2 appends "&data=sex:2". The label takes sexText
     * only when response.result is true; otherwise the server's msg is shown. A reply missing
     * response, result or msg throws JSONException, so neither the label nor a toast changes.
     */
    public final void startSexSelect(int sex, final TextView view, final String sexText) {
        // The base URL is held encoded and decoded at call time; the same string is used for the
        // nickname and birthday updates.
        String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XqDKLLDfo5M/2nivagxFIg/aByWWMxp8e+VF/XUV7Fl") + "&data=sex:" + sex;
        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject response = object.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result) {
                        view.setText(sexText);
                        Toast.makeText(InformationEditingActivity.this, R.string.revise_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InformationEditingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void returnException(Exception e, String responseStr) {
                // Any transport error only shows a generic network error toast; the label keeps
                // its old text.
                Toast.makeText(InformationEditingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the profile: result and msg sit under a nested response object, while idnum, sex,
     * nickname, birthday and avatar sit at the top level of the reply. Fields are applied in
     * order, so a missing key throws JSONException at that point and leaves every later label
     * unset.
     */
    public final void getUserInfo() {
        String getInfo = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgmpOIo1p+pT1nFNDPZb2R9j");
        HttpRequestUtil.httpGetRequest(getInfo, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject response = object.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result) {
                        idNumber.setText(object.getString("idnum"));
                        // Sex codes other than "1", "2" or "3" leave the label unchanged.
                        switch (object.getString("sex")) {
                            case "1":
                                sex.setText(getString(R.string.man));
                                break;
                            case "2":
                                sex.setText(getString(R.string.woman));
                                break;
                            case "3":
                                sex.setText(getString(R.string.secrecy));
                                break;
                        }
                        nickName.setText(object.getString("nickname"));
                        // The first ten characters are kept, so a value like "1990-01-01 00:00:00"
                        // shows as "1990-01-01". An empty string skips the label, and any
                        // non-empty value needs at least ten characters.
                        if (!object.getString("birthday").isEmpty()) {
                            dateLabel.setText(object.getString("birthday").substring(0, 10));
                        }

                        friendIconUrl = object.getString("avatar");
                        // Only values containing "http" are loaded; anything else leaves the
                        // current image in place. The options show the friends_icon placeholder
                        // while loading, on failure and for an empty URI. They also cache on disk,
                        // decode with RGB_565 at 2 bytes per pixel and fade in over 300 ms.
                        if (friendIconUrl.contains("http")) {
                            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.friends_icon)
                                    .showImageOnFail(R.mipmap.friends_icon)
                                    .showImageForEmptyUri(R.mipmap.friends_icon)
                                    .cacheOnDisc(true)
                                    .resetViewBeforeLoading(false)
                                    .considerExifParams(true)
                                    .imageScaleType(ImageScaleType.EXACTLY)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .displayer(new FadeInBitmapDisplayer(300))
                                    .build();
                            ImageLoader.getInstance().displayImage(friendIconUrl, friendIconImage, options);
                        }
                    } else {
                        // A false result shows the server's msg and leaves the labels as they
                        // were.
                        Toast.makeText(InformationEditingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void returnException(Exception e, String responseStr) {
                Toast.makeText(InformationEditingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeInformationEditing(View view) {
        finish();
    }

    /**
     * Replaces kProgressHUD with a new annular overlay labelled str; uploadPhoto's callbacks
     * dismiss whichever instance is stored there.
     */
    public final void showProgress(final String str) {
        kProgressHUD = com.kaopiz.kprogresshud.KProgressHUD.create(this)
                .setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel(str)
                .setMaxProgress(100)
                .show();
    }

    /**
     * Offers camera or album. The camera needs CAMERA under code 30. On API 33 and above the album
     * uses the system photo picker with no storage permission; below 33 it asks for read and write
     * storage under code 40. When getRequestPermissions returns false nothing opens here, and
     * permissionsAccess handles codes 30 and 40 instead.
     */
    public void tapImage(View view) {
        final String[] stringItems = {getString(R.string.take_photo), getString(R.string.album_select)};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.lvBgColor(getResources().getColor(R.color.colorWhite));
        dialog.isTitleShow(false).show();
        dialog.layoutAnimation(null);
        dialog.cornerRadius(10);
        dialog.itemTextColor(getResources().getColor(R.color.dialog_color));
        dialog.cancelText(getResources().getString(R.string.cancel));
        dialog.cancelText(getResources().getColor(R.color.colorDarkGrey));
        dialog.setOnOperItemClickL((parent, view1, position, id) -> {
            if (position == 0) {
                if (getRequestPermissions(30, permission2Apply, getString(R.string.permission2_apply))) {
                    photograph();
                }//要使用某个权限，先通过getRequestPermissions获取权限再操作
            } else {
                if (Build.VERSION.SDK_INT >= 33){
                    Intent intentPick =new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intentPick.setType("image/*");
                    // The literal 2 equals PHOTO_REQUEST_GALLERY, so the photo picker's result
                    // goes through the same gallery branch of onActivityResult as ACTION_PICK.
                    startActivityForResult(intentPick,2);
                }else if (getRequestPermissions(40, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, getString(R.string.permission2_apply))) {
                    selectPictureFromAlbum();
                }
            }
            // The sheet is dismissed after either choice has been started.
            dialog.dismiss();
        });
    }

    /**
     * Resumes the action that asked for permission: code 30 opens the camera and code 40 the
     * album, matching the codes used in tapImage. Other codes only reach the base class.
     */
    @Override
    public void permissionsAccess(int requestCode) {
        super.permissionsAccess(requestCode);
        if (requestCode == 30) {
            photograph();
        }else if (requestCode == 40){
            selectPictureFromAlbum();
        }
    }

    /**
     * The picked image's Uri comes back in data under PHOTO_REQUEST_GALLERY.
     */
    public void selectPictureFromAlbum() {
        final Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * When external storage is mounted, the camera is told to write the full picture to
     * head_photo.jpg at the storage root, and tempFile points there. Otherwise no output is set
     * and tempFile keeps any earlier value.
     */
    public void photograph() {
        // 用来打开相机的Intent
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            // 从文件中创建uri
            final Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * True only for the MEDIA_MOUNTED state; read-only or removed storage both count as absent.
     */
    public final boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs the avatar chain: a gallery or camera result is passed to crop, and the crop result
     * under PHOTO_REQUEST_CUT is decoded and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked only for the camera. A cancelled gallery pick returns null data
        // and is skipped here.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的uri
                final Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            // 从相机返回的数据
            if (hasSdcard()) {
                if (tempFile != null) {
                    // The picture is read back from tempFile, the path photograph gave the camera,
                    // not from data.
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(InformationEditingActivity.this, getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(InformationEditingActivity.this, getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            if (data != null) {
                Bitmap bitmap = null;
                // The cropped image is read from uritempFile, the output given to crop. If that
                // Uri cannot be opened, the small bitmap in the "data" extra is used instead; any
                // other I/O error leaves bitmap null.
                try (InputStream in = getContentResolver().openInputStream(uritempFile)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    bitmap = data.getParcelableExtra("data");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (bitmap != null) {
                        // The overlay is shown before the save and upload start, and is dismissed
                        // in uploadPhoto's callbacks.
                        showProgress(getString(R.string.uploadHeadPortraitNow));
                        saveMyBitmap(bitmap, "upload");
                    } else {
                        Toast.makeText(InformationEditingActivity.this, R.string.uploadHeadPortraitFail, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Both working files are deleted after every crop result, even when data is null. Any
            // exception here, including one from a file field that was never set, is only logged.
            try {
                imageCropFile.delete();
                tempFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The base class still sees every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    /**
     * Creates a new output file first, and returns without cropping if FileUtils.createImageFile
     * gives null. The crop request asks for a 1:1 square of 350 by 350 pixels, saved as JPEG to
     * uritempFile rather than returned in the result. It also grants read access to the source
     * Uri.
     */
    public final void crop(Uri uri) {
        imageCropFile = FileUtils.createImageFile(this, true);
        if (imageCropFile == null) {
            return;
        }
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // 图片的比例，1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片的大小和格式
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("scale ", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.setDataAndType(uri, "image/*");

        // From API 30 the output Uri is taken from FileUtils.uri, read after createImageFile has
        // run; below 30 it is a file Uri built from imageCropFile.
        if (Build.VERSION.SDK_INT >= 30) {
            uritempFile = FileUtils.uri;
        } else {
            uritempFile = Uri.fromFile(imageCropFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Writes the bitmap to a file through BitmapUtils.saveBitmap, then uploads that file.
     */
    public void saveMyBitmap(Bitmap bitmap, String bitName) {
        File file = BitmapUtils.saveBitmap(this, bitmap);
        uploadPhoto(file);
    }

    /**
     * Wraps the single file in a one-element list for the multipart upload to
     * /muse/v1/user/uploadImg.
     */
    public final void uploadPhoto(File file) {
        ArrayList<File> fileList = new ArrayList<>();
        fileList.add(file);
        // Only a reply whose response.result is false counts as a failure. Any other delivered
        // response counts as success and triggers a profile reload to show the new avatar.
        HttpRequestUtil.multiFileUpload(this, fileList, "/muse/v1/user/uploadImg", null, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseString) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                JSONObject response = null;
                try {
                    response = new JSONObject(responseString).optJSONObject("response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (response != null && !response.optBoolean("result", true)) {
                    Toast.makeText(InformationEditingActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    getUserInfo();
                    Toast.makeText(InformationEditingActivity.this, R.string.uploadHeadPortraitSuccess, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnException(Exception e, String responseStr) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                // Network failures show a long toast through ToastUtil, unlike the short toasts
                // used elsewhere here.
                ToastUtil.toastLongMessage(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Input is limited by NameLengthFilter with a limit of 15. An empty entry only shows
     * nick_name_error and sends no request.
     */
    public void reviseNickName(View view) {
        final EditDialog dialog = new EditDialog(this);
        dialog.mMsgEt.setHint(R.string.nick_name_tip);
        dialog.mMsgEt.setFilters(new InputFilter[]{new NameLengthFilter(15)});
        dialog.mNegBtn.setText(R.string.quxiao);
        dialog.mPosBtn.setText(R.string.queding);
        dialog.mTitleTv.setTextColor(getResources().getColor(R.color.colorDarkGrey));
        dialog.mNegBtn.setTextColor(getResources().getColor(R.color.colorDarkGrey));
        dialog.mPosBtn.setTextColor(getResources().getColor(R.color.dialog_color));
        dialog.show();
        dialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {

            @Override
            public void posClickListener(final String value) {
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(InformationEditingActivity.this, R.string.nick_name_error, Toast.LENGTH_SHORT).show();
                } else {
                    String url = null;
                    try {
                        // The nickname is URL-encoded as UTF-8 so spaces and symbols cannot break
                        // the query; for example "a b&c" becomes "a+b%26c". Java always supports
                        // UTF-8, so the UnsupportedEncodingException branch is not expected to
                        // run.
                        url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XqDKLLDfo5M/2nivagxFIg/aByWWMxp8e+VF/XUV7Fl") + "&data=nickname:" + URLEncoder.encode(value, "utf-8");
                        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
                            @Override
                            public void getResponseData(String responseString) {
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    JSONObject response = object.getJSONObject("response");
                                    Boolean result = response.getBoolean("result");
                                    String msg = response.getString("msg");
                                    if (result) {
                                        // The label shows the value as typed, not its encoded
                                        // form.
                                        nickName.setText(value);
                                        Toast.makeText(InformationEditingActivity.this, R.string.revise_success, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(InformationEditingActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void returnException(Exception e, String responseStr) {
                                Toast.makeText(InformationEditingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Cancel needs no action beyond the dialog's own handling.
            @Override
            public void negCliclListener(String str1) {

            }
        });
    }

    /**
     * Opens ChangePasswordActivity only when ButtonUtils.isFastClick returns true.
     */
    public void toChangePassword(View view) {
        if (ButtonUtils.isFastClick()) {
            Intent logIntent = new Intent(this, ChangePasswordActivity.class);
            startActivity(logIntent);
        }
    }

    /**
     * Shows the picker built in init under the fragment tag "all"; the chosen date arrives in
     * onDateSet.
     */
    public void dateSelectTap(View view) {
        mDialogAll.show(getSupportFragmentManager(), "all");
    }

    /**
     * Formats the picked time as yyyy-MM-dd in the device's default time zone, so 1 March 2000
     * becomes 2000-03-01, and sends it as data=birthday:<date>. The label changes only when
     * response.result is true. The date holds only digits and hyphens, so it goes into the URL
     * without encoding.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        final String date = dateformat.format(new Date(millseconds));
        String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XqDKLLDfo5M/2nivagxFIg/aByWWMxp8e+VF/XUV7Fl") + "&data=birthday:" + date;
        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONObject response = object.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result) {
                        dateLabel.setText(date);
                        Toast.makeText(InformationEditingActivity.this, R.string.revise_success , Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(InformationEditingActivity.this, msg , Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void returnException(Exception e, String responseStr) {
                Toast.makeText(InformationEditingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Entry point for the sex row; the choice and request happen in selectSex and startSexSelect.
     */
    public void sexSelectTap(View view) {
        selectSex();
    }
}
