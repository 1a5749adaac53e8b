/*
 * Collects feedback text and up to three images from the camera or gallery, shown in a horizontal
 * list where each image can be deleted. Submitting requires non-empty text and shows a spinner.
 * With images, each bitmap is saved to a file, all files are uploaded in one request, and the
 * returned URLs are collected into urls before submitFeedback sends the text and picture list.
 * Without images it goes straight to submitFeedback. Each end of that chain dismisses the spinner.
 * Touches outside the focused text field hide the keyboard, and layout changes that show a closed
 * keyboard clear the field's focus.
 */
package com.seltanix.zalo.module.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.utils.BitmapUtils;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HorizontalListView;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.JsonUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 ***/

public class UserFeedbackActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in findView, through UserFeedbackActivity_ViewBinding, before
     * init and initEvents use them.
     */
    @BindView(R.id.feedback_main_layout)
    LinearLayout feedbackMainLayout;
    @BindView(R.id.content)
    MyEditText content;
    @BindView(R.id.feedbackListView)
    HorizontalListView feedbackListView;

    public KProgressHUD kProgressHUD;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final String PHOTO_FILE_NAME = "feedback_photo.jpg";
    /**
     * Target file for the camera capture. photograph sets it only when external storage is
     * mounted; addPhoto deletes it after each add.
     */
    public File tempFile;
    /**
     * Decoded bitmaps backing the adapter, in the order they were added; uploadFeedbackPhoto
     * blocks adding a fourth.
     */
    public List<Bitmap> feedbackList;
    public CommonAdapter adapter;
    /**
     * Uploaded image URLs, each followed by a comma, e.g. "a,b,". It is cleared at the start of
     * each upload.
     */
    public String urls = "";
    /**
     * First child of the main layout. Its global layout events drive the keyboard check.
     */
    public View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and runs the check.
     */
    public int usableHeightPrevious = 0;
    /**
     * Permission set for the camera path, requested with code 30.
     */
    public String[] permission2Apply = new String[]{Manifest.permission.CAMERA};


    @Override
    public int setViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void findView() {
        ButterKnife.bind(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();//状态栏字体颜色

        feedbackList = new ArrayList<>();
        // convert reads the bitmap from feedbackList by position instead of using the item
        // argument.
        adapter = new CommonAdapter(this, feedbackList, R.layout.feedback_item) {
            @Override
            public void convert(ViewHolder viewHolder, int position, Object imgSrc) {
                viewHolder.setImageBitmap(R.id.feedback_image, feedbackList.get(position));
                ImageView delete = ((ImageView) viewHolder.getView(R.id.delete_feedback));
                delete.setOnClickListener((v) -> {
                    // Removes the index captured when the row was bound; notifyDataSetChanged
                    // rebinds the rows, so later rows get their shifted positions.
                    feedbackList.remove(position);
                    adapter.notifyDataSetChanged();
                });
            }
        };
        feedbackListView.setAdapter(adapter);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initEvents() {
        content.setOnImputCompleteListener(() -> {

        });

        // Needs the ButterKnife binding from findView to have run first, because
        // feedbackMainLayout comes from it.
        mChildOfContent = feedbackMainLayout.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            possiblyResizeChildOfContent();
        });
    }

    /**
     * Compares the visible window height with the root view height. A difference above a quarter
     * of the root counts as keyboard shown. Example: a root of 2000 with 1400 visible gives a
     * difference of 600, above 500, so it counts as shown; 1900 visible gives 100, so the field
     * loses focus.
     */
    public final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
           int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard/4)) {

                Log.e("键盘弹出","ddd");
            } else {
                content.clearFocus();
            }
            // Stores the new height so the check runs again only when the visible height changes.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window's visible frame. Example: top 80 and bottom 1480 give 1400.
     */
    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN. The event still goes to super at the end, so views receive
        // every touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(v, ev);
            Log.v("hideInputResult", "zzz-->>" + hideInputResult);
            if (hideInputResult) {
                // v is non-null here, because isShouldHideInput returns false for null.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch's raw coordinates fall outside the box
     * built from v's window location and size. The comparisons are strict, so a touch on the edge
     * counts as outside. Example: left 0 and width 1080 give right 1080, so x = 1080 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void closeFeedback(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void uploadFeedbackPhoto(View view) {
        // Three images is the limit; a fourth pick shows a tip instead of the sheet.
        if (feedbackList.size() == 3) {
            ToastUtil.toastLongMessage(getResources().getString(R.string.upload_tip));
            return;
        }

        String[] barItem = {getString(R.string.take_photo), getString(R.string.album_select)};
        final ActionSheetDialog actSheetDialog = new ActionSheetDialog(this, barItem, null);
        actSheetDialog.lvBgColor(getResources().getColor(R.color.colorWhite));//设置背景
        actSheetDialog.isTitleShow(false).show();
        actSheetDialog.layoutAnimation(null);//动画效果
        actSheetDialog.cornerRadius(10);
        actSheetDialog.itemTextColor(getResources().getColor(R.color.dialog_color));
        actSheetDialog.cancelText(getResources().getString(R.string.cancel));
        actSheetDialog.cancelText(getResources().getColor(R.color.colorDarkGrey));//颜色
        actSheetDialog.setOnOperItemClickL((parent, view1, position, id) -> {
            // Item 0 is take photo and item 1 is album. If a permission is not granted yet,
            // permissionsAccess continues the action once it is, using code 30 or 40.
            if (position == 0) {
                if(getRequestPermissions(30,permission2Apply,getString(R.string.permission2_apply))) {
                    photograph();
                }
            } else {
                // API 33 and above use the system photo picker, which needs no storage permission.
                if (Build.VERSION.SDK_INT >= 33) {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                } else if(getRequestPermissions(40,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},getString(R.string.permission2_apply))) {
                    selectPictureFromAlbum();
                }
            }
            // The sheet is dismissed after any item, whether or not an action started.
            actSheetDialog.dismiss();
        });
    }

    //权限申请的回调方法
    @Override
    public void permissionsAccess(int reqcode) {
        super.permissionsAccess(reqcode);
        // The codes match those passed to getRequestPermissions in uploadFeedbackPhoto.
        if (reqcode == 30) {
            photograph();
        } else if (reqcode == 40) {
            selectPictureFromAlbum();
        }
    }

    public void selectPictureFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public void photograph() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // The file name is fixed, so each capture overwrites the same file.
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Without mounted storage the capture starts with no EXTRA_OUTPUT set.
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    public final boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery branch adds a photo only when data is non-null. The camera branch reads
        // tempFile as long as storage is mounted.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                addPhoto(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA) {
            // 从相机返回的数据
            if (hasSdcard()) {
                // When tempFile is null, the same fixed path is rebuilt.
                if (tempFile == null) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                }
                Uri uri = Uri.fromFile(tempFile);
                addPhoto(uri);
            } else {
                Toast.makeText(this, getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The image is decoded into memory, downsampled towards the screen size. tempFile is deleted
     * after every add, gallery picks included. When no photo has been taken yet, tempFile is null,
     * and the resulting exception is caught below.
     */
    public final void addPhoto(Uri uri) {
        InputStream imageStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size. That consumes the stream, so it is closed
            // and reopened for the real decode.
            options.inJustDecodeBounds = true;
            imageStream = this.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();
            int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            // Doubles inSampleSize while another halving still leaves the long side at or above
            // the screen's longer side. Example: a long side of 4000 with maxSide 1920: 4000/2 =
            // 2000 is at least 1920, so the size becomes 2; 4000/4 = 1000 is not, so decoding
            // gives about 2000 px.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            imageStream = this.getContentResolver().openInputStream(uri);
            final Bitmap selectImage = BitmapFactory.decodeStream(imageStream, null, options);
            feedbackList.add(selectImage);
            adapter.notifyDataSetChanged();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Runs whether or not decoding succeeded.
            tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submissionTap(View view) {
        // Opens the feedback history; it does not submit anything.
        startActivity(new Intent(UserFeedbackActivity.this, FeedBackHistoryActivity.class));
    }

    /**
     * Creates a new cancellable HUD each call and stores it in kProgressHUD, which the request
     * callbacks dismiss.
     */
    public final void showProgress(String word) {
        kProgressHUD = KProgressHUD.create(this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setLabel(word);
        kProgressHUD.setCancellable(true);
        kProgressHUD.setAnimationSpeed(2);
        kProgressHUD.setDimAmount(0.5f);
        kProgressHUD.show();
    }

    public void landTap(View view) {
        // Only completely empty text is rejected; submitFeedback trims the text before sending.
        if (TextUtils.isEmpty(content.getText().toString())) {
            Toast.makeText(this, R.string.submission_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress("");

        if (feedbackList.size() > 0) {
            uploadImg();
        } else {
            submitFeedback();
        }
    }

    public final void uploadImg() {
        // Cleared here, so a retry does not append URLs from an earlier upload.
        urls = "";
        ArrayList<File> files = new ArrayList<>();
        for (Bitmap bitmap : feedbackList) {
            // Each bitmap is written to a file by BitmapUtils.saveBitmap in list order, and all
            // files go in one multi-file upload.
            File file = BitmapUtils.saveBitmap(UserFeedbackActivity.this, bitmap);
            files.add(file);
        }

        HttpRequestUtil.multiFileUpload(this, files, EncryptionDecryption.decode("lyWkOpHevCW6WaHE+qQKymKxkG2dTLXXHsks66etdrw="), null, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String response) {
                // Success is judged by the raw response containing "url". The "url" value is then
                // parsed as a JSON array of strings. Example: ["a","b"] gives urls "a,b,". An
                // empty array leaves urls empty, and the feedback is still submitted.
                if (response.contains("url")) {
                    String urlsStr = JsonUtil.getGsonValueByKey(response, "url");
                    ArrayList<String> URL_arr = JsonUtil.parserGsonToArray(urlsStr, new TypeToken<ArrayList<String>>() {
                    });
                    if (URL_arr != null && URL_arr.size() > 0) {
                        for (String url : URL_arr) {
                            urls = urls + url + ",";
                        }
                    }
                    // The spinner stays up here; submitFeedback's callbacks dismiss it.
                    submitFeedback();
                } else {
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                    ToastUtil.toastLongMessage(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void returnException(Exception e, String response) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                ToastUtil.toastLongMessage(getResources().getString(R.string.network_error));
            }
        });
    }

    public final void submitFeedback() {
        try {
            // Drops the trailing comma. Example: "a,b," becomes "&pic=a,b". With no images, an
            // empty "&pic=" is sent.
            String picStr = "&pic=";
            if (urls != null && urls.length() > 0) {
                String urls1 = urls.substring(0, urls.length() - 1);
                picStr = picStr + urls1;
            }
            // The content is trimmed and URL-encoded as UTF-8. The picture URLs are appended as
            // they are.
            String url = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1cxUnhulsKlyM4Hu0+lVaMQ5/dUTOAzZD/Gm+WunHaAj") + "&content=" + URLEncoder.encode(content.getText().toString().trim(), "utf-8") + picStr;
            HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
                @Override
                public void getResponseData(String response) {
                    // The spinner is dismissed before parsing, so it closes on every outcome.
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonMsg = jsonObject.getJSONObject("response");
                        Boolean result = jsonMsg.getBoolean("result"); //返回结果
                        String msg = jsonMsg.getString("msg");  //返回提示，result为false时
                        if (result) {
                            Toast.makeText(UserFeedbackActivity.this, R.string.submission_success, Toast.LENGTH_SHORT).show();
                            // The activity closes only after a confirmed success; a false result
                            // keeps the text for another try.
                            finish();
                        } else {
                            Toast.makeText(UserFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(UserFeedbackActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void returnException(Exception e, String response) {
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                    Toast.makeText(UserFeedbackActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this branch only dismisses the spinner.
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }
    }
}
