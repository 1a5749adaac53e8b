/*
 * Shows an update prompt. onCreate binds the views, makes the window translucent and starts
 * getUpgradeDetails. When the server lists a newer build of this app, that callback fills in the
 * release notes, stores the download URL and enables the confirm button. The confirm button opens
 * this app's store page and closes the screen, while the two finish handlers only close it.
 * install and getPathUri can hand a local package file to the system installer through a
 * FileProvider URI, and onDestroy cancels call if something has assigned it.
 */
package com.seltanix.zalo;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.SystemUtil;

import java.io.File;
import java.lang.reflect.Method;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeActivity extends Activity {

    public TextView update_content, progress_label;
    public ProgressBar iv_image_clip_left;

    public RelativeLayout progress_layout;
    public Button confirm_btn;
    /**
     * Stays empty until a newer version is found in the server response.
     */
    public String downloadUrl = "";
    public View finishView1;
    public View finishView2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        translucentActivity(this);
        update_content = findViewById(R.id.update_content);
        progress_label = findViewById(R.id.progress_label);
        iv_image_clip_left = findViewById(R.id.iv_image_clip_left);
        progress_layout = findViewById(R.id.progress_layout);
        confirm_btn = findViewById(R.id.confirm_btn);
        finishView1 = findViewById(R.id.finishView1);
        finishView2 = findViewById(R.id.finishView2);
        iv_image_clip_left.setMax(100);
        getUpgradeDetails();
    }



    /**
     * Does the same reflective conversion as the privacy screen. The backgrounds are cleared first
     * so they stay transparent even if a later step throws, and every failure is caught and
     * printed.
     */
    public final void translucentActivity(Activity activity) {
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);
            Method getActivityOptionsMethod = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptionsMethod.setAccessible(true);
            Object object = getActivityOptionsMethod.invoke(activity);
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> activityTranslucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    activityTranslucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucentMethod = Activity.class.getDeclaredMethod(
                    "convertToTranslucent",
                    activityTranslucentConversionListenerClazz,
                    ActivityOptions.class);
            convertToTranslucentMethod.setAccessible(true);
            convertToTranslucentMethod.invoke(activity, null, object);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    public final void getUpgradeDetails() {

        // The endpoint is decoded at request time, and the listener receives the raw response
        // body.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XSmkrxJJnzjUrYnMm7h02IvZqYbwVfjpE9nPmmOKB2f"), new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject response = jsonObject.getJSONObject("response");
                    // The body is read as {response:{result,msg},data:[...]}. A missing key throws
                    // JSONException, which is only printed, so the screen keeps its earlier
                    // content.
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            // Versions are compared by deleting dots and spaces and parsing the
                            // rest as an integer. For example, server "2.1.0" gives 210 and
                            // installed "2.0.9" gives 209, so 210 > 209 counts as newer. Because
                            // of the break, only the first entry named "Zalo" that passes is used.
                            if (object.getString("name").equals("Zalo") && Integer.parseInt(object.getString("app_version").replace(".", "").replace(" ", "").trim()) > Integer.parseInt(SystemUtil.getCurrentVersionName().replace(".", "").replace(" ", "").trim())) {
                                SpannableString spannableString = new SpannableString(object.getString("app_log"));
                                update_content.setText(spannableString);
                                downloadUrl = object.getString("app_url");
                                confirm_btn.setEnabled(true);
                                break;
                            }
                        }
                    } else {
                        // When result is false, the server's msg is shown as a toast and no data
                        // entry is read.
                        Toast.makeText(UpgradeActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String errorCode) {

            }
        });

    }

    /**
     * Both handlers take a View, matching the public void (View) shape that android:onClick
     * requires, and each only closes the activity.
     */
    public void finish(View view) {
        finish();
    }

    public void finish2(View view) {
        finish();
    }

    public void rateNow(Context context) {
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
            rateIntent.setPackage("com.android.vending");
            // find all applications able to handle our rateIntent
            if (rateIntent.resolveActivity(context.getPackageManager()) != null) {
                String language = getResources().getConfiguration().locale.getLanguage();
                context.startActivity(rateIntent);
            }
        } catch (ActivityNotFoundException anf) {
            // ignored
        }

    }

    public void confirmTap(View view) {
        rateNow(this);
        finish();
    }
    /**
     * Returns false for a null or empty path without starting anything. Otherwise it starts an
     * ACTION_VIEW intent for the package file, grants read permission on its content URI and
     * returns true. NEW_TASK lets a non-activity context start it. Any Exception or Error is
     * printed and gives false.
     */
    public boolean install(Context context, String path) {
        try {
            if(TextUtils.isEmpty(path)) {
                return false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = getPathUri(context, path);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e) {
            e.printStackTrace();
            return false;
        }
    }
    public Uri getPathUri(Context context, String path) {
        // The authority is the package name plus ".fileProvider". getUriForFile throws
        // IllegalArgumentException when the file lies outside the paths configured for that
        // authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
    }

    public Call call;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops an in-flight request from delivering its result after the activity is
        // gone.
        if(call!=null){
            call.cancel();
        }
    }
}
