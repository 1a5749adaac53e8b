/*
 * Shows one message fetched by its id and, for messages of type "2", lets the user accept or
 * decline the request the message carries, or delete the message. The id arrives as the
 * "message_id" Intent extra in init, which immediately requests the details. The response fills
 * the text view and, for type "2", stores id and friendid, which agree and refuse later send back.
 * Each request goes through HttpRequestUtil.httpGetRequest with a URL decoded by
 * EncryptionDecryption.decode plus its own query parameters. Every success path that closes the
 * screen sets MyApplication.isRefuseFriend before calling finish.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends BaseActivity {

    public TextView messageContent;
    public LinearLayout messageBtn;
    /**
     * Server key of the message, set once from the launching Intent and used by both the details
     * request and the delete request.
     */
    public String message_id;
    /**
     * Filled only when the message type is "2"; agree and refuse append it, together with
     * friendid, to their query strings.
     */
    public String id;
    /**
     * Raw type string from the details response; only the value "2" gets special handling.
     */
    public String messageTpye;
    public String friendid;

    /**
     * Rebuilt by every successful agree call; nothing else in this class reads these fields.
     */
    public String jsonStr;
    public HashMap<String, String> jsonMap;


    @Override
    public int setViewId() {
        return R.layout.activity_message_details;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        Intent intent = getIntent();
        // A missing extra leaves message_id null, and string concatenation then sends the text
        // "null" as the id.
        message_id = intent.getStringExtra("message_id");
        getMessageDetails();
    }

    @Override
    public void findView() {
        messageContent = findViewById(R.id.message_content);
        messageBtn = findViewById(R.id.message_btn);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    /**
     * Any missing key throws JSONException, which is logged and reported with a short toast; the
     * screen keeps its layout defaults.
     */
    public final void getMessageDetails() {
        // The reply is read as {response:{result,msg}, data:{content,type,id,friendid}}. msg is
        // read even on success, so its absence also ends in the catch branch. The callback writes
        // to messageContent and messageBtn, so findView must have bound them before a reply
        // arrives.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XySSeePLYJO6YO3Mc0KMT2OhjDbXUpEFkjhJgzt+pyL") + "&id=" + message_id, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result1 = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        messageContent.setText(data.getString("content"));
                        messageTpye = data.getString("type");
                        // Only type "2" reveals messageBtn and keeps the ids. For any other type
                        // the button stays as the layout defines it, and id and friendid remain
                        // null.
                        if (messageTpye.equals("2")) {
                            id = data.getString("id");
                            friendid = data.getString("friendid");
                            messageBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // When result is false, the server's own msg is shown instead of the
                        // generic network error.
                        Toast.makeText(MessageDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MessageDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void returnException(Exception e, String errorTip) {
                Toast.makeText(MessageDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeMessageDetails(View view) {
        finish();
    }

    public void agree(View view) {
        // agree=1 accepts. On success this sends the "refresh_friend_state" broadcast, pushes a
        // refresh payload toward the friend and closes the screen. Parse errors here are only
        // printed, with no toast, unlike in getMessageDetails.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1QK4M9PLMwWtwOAZkxn9Yvnujo26J+krfyvDWZD04743") + "&agree=1&id=" + id + "&friendid=" + friendid, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result1 = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result1) {
                        Intent intent = new Intent("refresh_friend_state");
                        sendBroadcast(intent);

                        // Gson turns the map into one flat JSON object such as
                        // {"cmd":"data","userid":"…","recvuserid":friendid,"data":"0000","mode":"RefreshFriend",…}.
                        // HashMap keeps no key order. A userid or nickname that was never stored
                        // falls back to "".
                        jsonMap = new HashMap<>();
                        jsonMap.put("seltanix", "json");
                        jsonMap.put("cmd", "data");
                        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
                        jsonMap.put("recvuserid", friendid);
                        jsonMap.put("data", "0000");
                        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
                        jsonMap.put("mode", "RefreshFriend");
                        jsonMap.put("deviceName", "");
                        jsonStr = new Gson().toJson(jsonMap);
                        // friendid is passed as the first argument and also inside the payload as
                        // recvuserid.
                        MyApplication.mInstance.send(friendid, jsonStr);

                        MyApplication.isRefuseFriend = true;
                        finish();
                    } else {
                        Toast.makeText(MessageDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String errorTip) {
                Toast.makeText(MessageDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void refuse(View view) {
        // Same decoded URL as agree but with agree=2. On success this only sets the flag and
        // closes: there is no broadcast and no payload to the friend.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1QK4M9PLMwWtwOAZkxn9Yvnujo26J+krfyvDWZD04743") + "&agree=2&id=" + id + "&friendid=" + friendid, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result1 = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result1) {

                        MyApplication.isRefuseFriend = true;
                        finish();
                    } else {
                        Toast.makeText(MessageDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String errorTip) {
                Toast.makeText(MessageDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void deleteMessage(View view) {
        // Uses message_id rather than id, so it works for every message type, including ones where
        // id was never filled.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1TeXZc4nDYM7sTivMbZG0ZQDZomFvQthClqA1d/cMPsc") + "&id=" + message_id, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject response = jsonObject.getJSONObject("response");
                    Boolean result1 = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result1) {
                        MyApplication.isRefuseFriend = true;
                        finish();
                    } else {
                        Toast.makeText(MessageDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String errorTip) {
                Toast.makeText(MessageDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
