/*
 * Shows the user's friends as rows of avatar and nickname and turns taps into actions on Tencent
 * IM and the app server. A tap asks for confirmation and then opens InitiateInvitationActivity for
 * that friend. A long press opens an action sheet to set a remark name, delete the friend or
 * blacklist them, and a report branch sends text to the app server. IM successes send a
 * refresh_friend_state broadcast and IM errors show as toasts; deleting a friend also removes the
 * matching IM conversation through deleteConversation.
 */
package com.seltanix.zalo.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.FriendBean;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.LLog;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.seltanix.zalo.module.hudong.InitiateInvitationActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    /**
     * Caches the nickname, round avatar and clickable content area of one friends_list_item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nickName;
        CircleImageView avatar;
        View content;

        public ViewHolder(View view) {
            super(view);
            nickName = view.findViewById(R.id.nick_name);
            avatar = view.findViewById(R.id.friends_icon);
            content = view.findViewById(R.id.content);
        }
    }

    protected Context mContext;
    protected List<FriendBean> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Shared by showTipDialog and its callers: each call replaces it, and the caller then attaches
     * button handlers to this newest instance, so the two steps must stay in that order.
     */
    private NormalDialog dialog;
    /**
     * Button labels for tip dialogs, built once from resources; index 0 is quxiao and index 1 is
     * queding, matching the order of the two handlers passed to setOnBtnClickL.
     */
    private final String[] mStringBts;
    private HashMap<String, String> jsonMap;
    private String jsonStr;

    /**
     * Keeps the given list by reference and prepares the inflater and dialog button labels from
     * the same context.
     */
    public FriendAdapter(Context context, List<FriendBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);
        mStringBts = new String[]{context.getString(R.string.quxiao), context.getString(R.string.queding)};
    }

    public List<FriendBean> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list and returns this for chaining; it does not notify the RecyclerView, so the
     * caller must.
     */
    public FriendAdapter setDatas(List<FriendBean> datas) {
        mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.friends_list_item, parent, false));
    }

    /**
     * Builds and shows a fresh two-button confirmation with the given text; touching outside does
     * not close it, so one of its buttons must be used.
     */
    private void showTipDialog(String str) {
        dialog = new NormalDialog(mContext);
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(mContext.getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(mContext.getResources().getColor(R.color.colorDarkGrey), mContext.getResources().getColor(R.color.dialog_color))
                .content(str)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // bean is captured by every handler below, so each action works on the friend bound at
        // this position.
        final FriendBean bean = mDatas.get(position);
        // The default friends_icon is shown while loading, on failure and when the URL is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.friends_icon)
                .showImageOnFail(R.mipmap.friends_icon)
                .showImageForEmptyUri(R.mipmap.friends_icon)
                .cacheOnDisc(true).resetViewBeforeLoading(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // The avatar loads asynchronously from getFriendIcon into the round image view.
        ImageLoader.getInstance().displayImage(bean.getFriendIcon(), holder.avatar, options);

        holder.nickName.setText(bean.getNickName());
        // A tap builds the prompt from two string resources placed around the nickname.
        holder.content.setOnClickListener(view -> {
            showTipDialog(mContext.getString(R.string.invitation_tip) + bean.getNickName() + mContext.getString(R.string.invitation_tip2));
            // The first handler only closes the dialog; the second closes it and then launches the
            // invitation screen with the friend's ID under the friendUID extra.
            dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
                dialog.dismiss();
                Intent intent = new Intent(mContext, InitiateInvitationActivity.class);
                intent.putExtra("friendUID", bean.getfriendUID());
                mContext.startActivity(intent);
            });
        });
        // The sheet items map by index: 0 sets a remark name, 1 deletes the friend, 2 blacklists
        // them, and any other index reaches the report branch.
        holder.content.setOnLongClickListener(view -> {
            final String[] stringItems = {mContext.getString(R.string.memoName), mContext.getString(R.string.delete), mContext.getString(R.string.blacklist)};
            // This local sheet hides the dialog field inside the item handler; the branches reach
            // the shared confirmation through this.dialog, while the final dismiss closes the
            // sheet.
            final ActionSheetDialog dialog = new ActionSheetDialog(mContext, stringItems, null);
            dialog.lvBgColor(mContext.getResources().getColor(R.color.colorWhite));
            dialog.isTitleShow(false).show();
            dialog.layoutAnimation(null);
            dialog.cornerRadius(10);
            dialog.itemTextColor(mContext.getResources().getColor(R.color.dialog_color));
            dialog.cancelText(mContext.getResources().getString(R.string.cancel));
            dialog.cancelText(mContext.getResources().getColor(R.color.colorDarkGrey));
            dialog.setOnOperItemClickL((parent, view12, position1, id1) -> {
                if (position1 == 0) {
                    //备注名称
                    final EditDialog editDialog = new EditDialog(mContext);
                    editDialog.mTitleTv.setText(R.string.revise_remark_name);
                    editDialog.mMsgEt.setHint(R.string.remark_name_tip);
                    // Remark names are capped at 15 characters by the input filter, and an empty
                    // one is refused with a toast before any IM call.
                    editDialog.mMsgEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    editDialog.mNegBtn.setText(R.string.quxiao);
                    editDialog.mPosBtn.setText(R.string.queding);
                    editDialog.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
                    editDialog.mNegBtn.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
                    editDialog.mPosBtn.setTextColor(mContext.getResources().getColor(R.color.dialog_color));
                    editDialog.show();
                    editDialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                        @Override
                        public void posClickListener(String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                Toast.makeText(mContext, R.string.remark_name_error, Toast.LENGTH_SHORT).show();
                            } else {
                                V2TIMFriendInfo v2TIMFriendInfo = new V2TIMFriendInfo();
                                v2TIMFriendInfo.setUserID(bean.getfriendUID());
                                v2TIMFriendInfo.setFriendRemark(msg);
                                // On success a broadcast tells friend screens to reload; errors
                                // are shown in a toast.
                                V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, new V2TIMCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Intent intent2 = new Intent("refresh_friend_state");
                                        mContext.sendBroadcast(intent2);
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s);
                                    }
                                });
                            }
                        }

                        @Override
                        public void negCliclListener(String msg) {
                        }
                    });
                } else if (position1 == 1) {
                    //删除好友
                    showTipDialog(mContext.getString(R.string.delete_friend_tip1) + bean.getNickName() + mContext.getString(R.string.delete_friend_tip2));
                    // showTipDialog has just replaced the field, so these handlers attach to the
                    // dialog on screen; the deletion runs only from the confirm button.
                    this.dialog.setOnBtnClickL(() -> this.dialog.dismiss(), () -> {
                        this.dialog.dismiss();
                        List<String> userIDList = new ArrayList<>();
                        userIDList.add(bean.getfriendUID());
                        // A single-ID list is sent with the both-sides type, so the friendship is
                        // removed for both users; only on success is the chat deleted and the
                        // refresh broadcast sent.
                        V2TIMManager.getFriendshipManager().deleteFromFriendList(userIDList, V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                                // 删除会话
                                deleteConversation(bean.getfriendUID());
                                //广播通知刷新好友状态
                                Intent intent2 = new Intent("refresh_friend_state");
                                mContext.sendBroadcast(intent2);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                            }
                        });
                    });
                } else if (position1 == 2) {
                    //拉入黑名单
                    showTipDialog(mContext.getString(R.string.delete_friend_tip1) + bean.getNickName() + mContext.getString(R.string.blacklistTip));
                    // Blacklisting reuses the delete prompt's first string with a blacklist
                    // ending, and unlike deletion it leaves the conversation in place.
                    this.dialog.setOnBtnClickL(() -> this.dialog.dismiss(), () -> {
                        this.dialog.dismiss();
                        List<String> userIDList = new ArrayList<>();
                        userIDList.add(bean.getfriendUID());
                        // Only the friend's ID is sent; on success the same refresh broadcast goes
                        // out, and errors show their code and description in a toast.
                        V2TIMManager.getFriendshipManager().addToBlackList(userIDList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                            @Override
                            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                                //广播通知刷新好友状态
                                Intent intent2 = new Intent("refresh_friend_state");
                                mContext.sendBroadcast(intent2);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                            }
                        });
                    });
                } else {
                    //投诉
                    final EditDialog editDialog = new EditDialog(mContext);
                    // Report text has no length filter here; an empty text is refused with a
                    // toast.
                    editDialog.mTitleTv.setText(R.string.report);
                    editDialog.mMsgEt.setHint(R.string.reportTip2);
                    editDialog.mNegBtn.setText(R.string.quxiao);
                    editDialog.mPosBtn.setText(R.string.queding);
                    editDialog.mTitleTv.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
                    editDialog.mNegBtn.setTextColor(mContext.getResources().getColor(R.color.colorDarkGrey));
                    editDialog.mPosBtn.setTextColor(mContext.getResources().getColor(R.color.dialog_color));
                    editDialog.show();
                    editDialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                        @Override
                        public void posClickListener(String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                Toast.makeText(mContext, R.string.reportTip1, Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // The request URL is a base address decoded at run time,
                                    // followed by the current user ID from preferences (empty when
                                    // unset), the report text URL-encoded as UTF-8, and the
                                    // friend's ID.
                                    HttpRequestUtil.httpGetRequest(EncryptionDecryption
                                            .decode("4KsbPJaMdpXVmlCn158T1f1VRVFlYfDVHBMK/6BWCOR6uK7ClpcYzoVs+5Qw89Kj")
                                            + "&myuserid="
                                            + PreferenceUtil.getString("userid", "")
                                            + "&content="
                                            + URLEncoder.encode(msg, "utf-8")
                                            + "&fuserid=" + bean.getfriendUID(), true, new HttpRequestUtil.ResponseListener() {
                                        @Override
                                        public void getResponseData(String response) {
                                            try {
                                                // Expects a body with a response object holding a
                                                // boolean result and a msg; success shows a fixed
                                                // toast, failure shows the server's msg, and
                                                // malformed or incomplete JSON is only logged.
                                                JSONObject jsonObject = new JSONObject(response);
                                                jsonObject = jsonObject.getJSONObject("response");
                                                Boolean aBoolean = jsonObject.getBoolean("result");
                                                String string = jsonObject.getString("msg");
                                                if (aBoolean) {
                                                    Toast.makeText(mContext, R.string.report_success, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void returnException(Exception e, String msg) {
                                            // Any transport failure shows the generic network
                                            // error toast, whatever the exception.
                                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    // URLEncoder.encode declares this checked exception for
                                    // unknown charset names; UTF-8 is always supported by Java, so
                                    // this branch only logs.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void negCliclListener(String msg) {
                        }
                    });
                }
                // Runs after every branch, closing the action sheet while any dialog the branch
                // opened stays up.
                dialog.dismiss();
            });
            // Returning true consumes the long press so the row's tap handler does not also fire.
            return true;
        });
    }

    /**
     * 删除会话
     */
    public void deleteConversation(String id) {
        // Looks up the conversation for one user and deletes it. Only the first page, starting at
        // sequence 0 with up to 100 conversations, is searched, so a chat beyond that page is left
        // in place; lookup errors are only logged and delete results are ignored.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                LLog.i("获取会话信息 错误" + desc);
            }

            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                String conversationID = "";
                // Takes the first conversation whose user ID equals id; with no match the ID stays
                // empty and the delete call below is skipped.
                if (conversationList != null && conversationList.size() > 0) {
                    for (int i = 0; i < conversationList.size(); i++) {
                        if (id.equals(conversationList.get(i).getUserID())) {
                            conversationID = conversationList.get(i).getConversationID();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(conversationID)) {
                    V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(int code, String desc) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs on it.
        return mDatas != null ? mDatas.size() : 0;
    }

}
