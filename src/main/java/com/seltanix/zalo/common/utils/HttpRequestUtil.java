/*
 * Sends requests to the backend in two ways: GET calls through the shared Volley queue, with user
 * and language parameters appended, and multipart file uploads through OkHttpUtils. Both return at
 * once without any callback when the visitor-login flag is set. Both prefix any address not
 * starting with "http" with the fixed backend host. A GET answer whose nested errorCode is 9999
 * clears the stored user and opens the landing screen instead of reaching the caller. All other
 * outcomes arrive through ResponseListener as the raw body text or as a failure message.
 */
package com.seltanix.zalo.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.StringRequest;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.module.login.LandingActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网
 */

public class HttpRequestUtil {
    /**
     * 自定义异步回调接口
     */
    public interface ResponseListener {
        /**
         * Receives the raw body text unparsed, so each caller does its own JSON parsing.
         */
        void getResponseData(String response);
        /**
         * For Volley failures and empty upload replies the exception is a new, empty one, so the
         * detail is only in msg.
         */
        void returnException(Exception e,String msg);
    }


    /**
     * Same as passing false: only the language parameter is appended.
     */
    public static void httpGetRequest(final String url, final ResponseListener listener) {
        httpGetRequest(url,false, listener);
    }


    public static void httpGetRequest(final String url, final boolean NeedUserInfo,final ResponseListener listener) {
        //游客账号不联网
        if (MyApplication.isVisitorsLogin) {
            return;
        }

        // Parameters are joined with "&", so the url is expected to carry a query already, e.g.
        // "/api/list?page=1" becomes "/api/list?page=1&lang=...".
        String urlNow=url;
        if(NeedUserInfo){
            urlNow += "&userid=" + PreferenceUtil.getString("userid","");
            urlNow += "&sessionid=" + PreferenceUtil.getString("sessionid","");
            urlNow += "&version=ZALO_" + SystemUtil.getCurrentVersionName();
            urlNow += "&lang=" + MyApplication.systemLang;      //语言类型
        }else{
            urlNow += "&lang=" + MyApplication.systemLang;      //语言类型
        }
        if(!urlNow.startsWith("http")){
            urlNow = "https://backend.example" + urlNow;
        }


        //日志中隐藏sessionid
        LLog.i("联网 请求接口", urlNow.replace("&sessionid=" + PreferenceUtil.getString("sessionid",""), "&sessionid=***"));
        Request<String> stringRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, urlNow,
                new com.android.volley.listener.Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LLog.i("联网 请求成功", response);
                        try {
                            JSONObject returnJson = new JSONObject(response);
                            // The "response" field holds JSON as text and is parsed a second time;
                            // if it is missing, optString gives "" and the parse throws, which the
                            // catch below absorbs.
                            JSONObject response1 = new JSONObject(returnJson.optString("response"));
                            String errorCode = response1.optString("errorCode");
                            // On this code the method returns without calling the listener, so the
                            // caller gets neither callback.
                            if (errorCode.equals("9999")) {//错误码9999，跳转到登录页
                                //登录状态没有了；
                                MyApplication.whichDevice = null;
                                PreferenceUtil.commitString("userid", "");
                                Intent intent = new Intent(MyApplication.mInstance, LandingActivity.class);
                                // Needed because the activity is started from the application
                                // context rather than from an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.mInstance.startActivity(intent);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached when either parse fails, so bodies that are not JSON still
                        // reach the caller.
                        listener.getResponseData(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        if (error != null && error.getMessage() != null) {
                            Log.d("联网 请求失败", error.getMessage());
                            listener.returnException(new Exception(), error.getMessage());
                        } else {
                            Log.d("联网 请求成功", "请求失败");
                            listener.returnException(new Exception(), "请求失败");
                        }
                    }
                }
        );
        // 10 second timeout, one retry, multiplier 1.0, so the retry also waits 10 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f)
        );
        MyApplication.queue.add(stringRequest);
    }



    /**
     * 上传多个图片
     *
     *
     */
    public static void multiFileUpload(final Activity activity,
                                       ArrayList<File> files, String url, HashMap<String, String> map,
                                       final HttpRequestUtil.ResponseListener listener) {
        //游客账号不联网
        if (MyApplication.isVisitorsLogin) {
            return;
        }

        // set connect time out
        final int timeOut = 60 * 1000;
        OkHttpClient okHttpClient = new OkHttpClient.Builder().
                connectTimeout(timeOut, TimeUnit.MILLISECONDS).
                readTimeout(timeOut, TimeUnit.MILLISECONDS).build();
        // Installs this client as the shared OkHttpUtils client, so these timeouts also apply to
        // later OkHttpUtils calls elsewhere.
        OkHttpUtils.initClient(okHttpClient);

        if(!String.valueOf(url).startsWith("http")){
            url = "https://backend.example" + url;
        }

        // Credentials are added only when no map is given; a caller's map is sent exactly as
        // passed.
        if (null == map) {
            map = new HashMap<>();
            map.put("userid", PreferenceUtil.getString("userid", ""));
            map.put("sessionid", PreferenceUtil.getString("sessionid", ""));
        }
        HashMap<String, String> params = map;

        //日志中只记录参数名，不记录sessionid等取值
        Log.e("联网 上传图片", " 方法:上传图片" + ",URL:" + url + ""
                + ",参数：" + files.toString() + params.keySet());

        PostFormBuilder post = OkHttpUtils.post();
        post.url(url);
        // The first null or missing file shows a toast and ends the upload without calling the
        // listener; nothing is sent, even for files already added.
        for (int index = 0; index < files.size(); index++) {
            if (files.get(index) == null || !files.get(index).exists()) {
                Toast.makeText(activity, "文件不存在，请修改文件路径",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Every file goes under the same form field name "file".
            post.addFile("file", files.get(index).getName(), files.get(index));

        }
        post.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("联网 上传图片", "错误：" + e.getMessage());
                listener.returnException(e, "联网 上传失败");
            }

            @Override
            public void onResponse(String result, int id) {
                Log.e("联网 上传图片", "联网"
                        + " 方法:上传图片"
                        + ",结果：" + result);

                // A null or empty body counts as a failure.
                if (!TextUtils.isEmpty(result)) {
                    listener.getResponseData(result);
                } else {
                    listener.returnException(new Exception(), "接口错误，请求失败！");
                }
            }
        });

    }

}
