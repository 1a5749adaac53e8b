/*
 * Builds one row per friend application, showing name, add wording and avatar, with accept and
 * refuse buttons. Both buttons call the friendship manager. Only a successful answer removes the
 * row from this ArrayAdapter, which lets the ListView redraw and show its empty view once no rows
 * remain. Handling a request also sends package-local broadcasts, so other screens can update
 * their friend state and unread count.
 */
package com.seltanix.zalo.common.tencent.contact;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Incoming friend requests (Tencent IM friend applications) with accept and refuse. A handled
 * request leaves the list; accepting makes both users friends and tells the applicant (mode
 * "RefreshFriend") so that its friend list reloads.
 */
public class NewFriendListAdapter extends ArrayAdapter<V2TIMFriendApplication> {

    private final int mResource;

    public NewFriendListAdapter(Context context, int resource, List<V2TIMFriendApplication> objects) {
        super(context, resource, objects);
        mResource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is refilled completely, and its button listeners are set again, so they
        // always act on this position's application.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        V2TIMFriendApplication application = getItem(position);
        ImageView avatar = view.findViewById(R.id.contact_avatar);
        TextView name = view.findViewById(R.id.contact_name);
        TextView wording = view.findViewById(R.id.contact_wording);
        // Falls back to the user id when the applicant has no nickname.
        name.setText(TextUtils.isEmpty(application.getNickname()) ? application.getUserID() : application.getNickname());
        wording.setText(application.getAddWording());
        avatar.setImageResource(R.mipmap.friends_icon);
        if (!TextUtils.isEmpty(application.getFaceUrl()) && application.getFaceUrl().contains("http")) {
            ImageLoader.getInstance().displayImage(application.getFaceUrl(), avatar);
        }
        view.findViewById(R.id.contact_accept).setOnClickListener(v -> accept(application));
        view.findViewById(R.id.contact_refuse).setOnClickListener(v -> refuse(application));
        return view;
    }

    private void accept(V2TIMFriendApplication application) {
        V2TIMManager.getFriendshipManager().acceptFriendApplication(application,
                V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendOperationResult result) {
                        // A non-zero result code is routed to onError, so it gets the same failure
                        // toast as a failed call and the row stays.
                        if (result.getResultCode() != 0) {
                            onError(result.getResultCode(), result.getResultInfo());
                            return;
                        }
                        // Removing from the ArrayAdapter notifies the ListView. The activity's
                        // empty view appears when this was the last request.
                        remove(application);
                        Toast.makeText(getContext(), R.string.contact_accepted, Toast.LENGTH_SHORT).show();
                        // Gson turns the map into a flat JSON object of string fields. The sender
                        // id and name come from preferences and are empty strings when unset.
                        HashMap<String, String> jsonMap = new HashMap<>();
                        jsonMap.put("seltanix", "json");
                        jsonMap.put("cmd", "data");
                        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
                        jsonMap.put("recvuserid", application.getUserID());
                        jsonMap.put("data", "0000");
                        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
                        jsonMap.put("mode", "RefreshFriend");
                        jsonMap.put("deviceName", "");
                        // Addressed to the applicant's user id, so their client learns of the
                        // acceptance.
                        MyApplication.mInstance.send(application.getUserID(), new Gson().toJson(jsonMap));
                        // Sent after the row is removed, so listeners see the updated state.
                        broadcast("refresh_friend_state");
                        broadcast("unRead_Notice");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Toast.makeText(getContext(), getContext().getString(R.string.contact_failed, code + " " + desc), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void refuse(V2TIMFriendApplication application) {
        V2TIMManager.getFriendshipManager().refuseFriendApplication(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {
                remove(application);
                Toast.makeText(getContext(), R.string.contact_refused, Toast.LENGTH_SHORT).show();
                broadcast("unRead_Notice");
            }

            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), getContext().getString(R.string.contact_failed, code + " " + desc), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void broadcast(String action) {
        // setPackage restricts delivery to receivers inside this app.
        getContext().sendBroadcast(new Intent(action).setPackage(getContext().getPackageName()));
    }
}
