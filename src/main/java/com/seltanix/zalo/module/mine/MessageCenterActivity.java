/*
 * Lists the user's messages from a server in a pull-to-refresh ListView and lets them be selected
 * and deleted. Each refresh runs getMessageList, which empties the list, requests the data, and
 * fills MessageBean rows from the JSON. A long press turns on edit mode (isEdited), which changes
 * both how rows are drawn and what a tap does. The delete button collects the selected IDs, asks
 * for confirmation, and then sends one delete request at a time, from the last ID to the first.
 * Each reply starts the next one through the shared surplusCount index, and the list is reloaded
 * at the end.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.NormalDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.bean.MessageBean;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity {
    public ListView messageList;
    public LinearLayout emptyView;
    public RefreshLayout refreshLayout;
    public CommonAdapter adapter;
    public List<MessageBean> messageBeanList;
    /**
     * Set by a long press and cleared only by the cancel button; the adapter and the item-click
     * listener both branch on it.
     */
    public boolean isEdited = false;
    /**
     * Tracks the select-all button's own toggle, not whether every row is actually selected.
     */
    public boolean isAllSelect = false;
    public List<String> deleteNameList = new ArrayList<>();
    /**
     * Index into deleteNameList of the delete request in flight; it counts down, and -1 means the
     * batch is done.
     */
    public int surplusCount = 0;
    /**
     * Sticky for one batch: reset before the first request, so a single failure turns the final
     * toast into network_error.
     */
    private boolean deleteFailed = false;
    public NormalDialog dialog;
    public KProgressHUD deleteHUD;
    /**
     * Dialog button labels: index 0 is cancel and index 1 is confirm, the same order as the two
     * listeners passed to setOnBtnClickL.
     */
    public String[] mStringBts;

    public LinearLayout bottomControl;
    public TextView selectAllBtn, deleteBtn, cancelBtn;

    @Override
    public int setViewId() {
        return R.layout.activity_message_center;
    }

    @Override
    public void findView() {
        messageList = findViewById(R.id.message_list);
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        bottomControl = findViewById(R.id.bottomControl);
        selectAllBtn = findViewById(R.id.selectAllTap);
        deleteBtn = findViewById(R.id.deleteTap);
        cancelBtn = findViewById(R.id.cancelTap);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        mStringBts = new String[2];
        mStringBts[1] = getString(R.string.queding);
        mStringBts[0] = getString(R.string.quxiao);

        PreferenceUtil.commitBoolean("FriendApplication", false);
        messageBeanList = new ArrayList<>();
        adapter = new CommonAdapter<MessageBean>(this, messageBeanList, R.layout.message_item) {
            @Override
            public void convert(ViewHolder holder, final int position, MessageBean item) {
                // Only an isread value of "1" shows the read icon; any other value shows the
                // highlighted variant.
                if (messageBeanList.get(position).getIsread().equals("1")) {
                    holder.setImageResource(R.id.message_icon, R.mipmap.invite_friend);
                } else {
                    holder.setImageResource(R.id.message_icon, R.mipmap.invite_friend_h);
                }
                holder.setText(R.id.title, messageBeanList.get(position).getTitle());
                holder.setText(R.id.time, messageBeanList.get(position).getTime());
                ImageView selectImg = holder.getView(R.id.message_select);
                // In edit mode the trailing image shows the row's selection state; otherwise it
                // shows a fixed image.
                if (isEdited) {

                    if (messageBeanList.get(position).isSelect()) {
                        selectImg.setImageResource(R.mipmap.select_state_h);
                    } else {
                        selectImg.setImageResource(R.mipmap.select_state_n);
                    }
                } else {
                    selectImg.setImageResource(R.mipmap.direct2);
                }
            }
        };
        messageList.setAdapter(adapter);

        // The list is filled by the refresh listener (getMessageList) that initEvents registers,
        // not directly here.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once when MyApplication.isRefuseFriend is true, then clears it so later resumes
        // skip the reload.
        if (MyApplication.isRefuseFriend) {
            refreshLayout.autoRefresh();
            MyApplication.isRefuseFriend = false;
        }
    }

    public final void getMessageList() {
        // Clearing first drops the old rows and any selections, so a failed request leaves the
        // list empty.
        messageBeanList.clear();
        adapter.notifyDataSetChanged();
        // The request address is decoded at run time, with type=0 appended as a query parameter.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XySSeePLYJO6YO3Mc0KMT2mvDPqr89e0HY/EY5bUWsT") + "&type=0", true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject response_object = object.getJSONObject("response");
                    // A false result, an empty data array and a parse error all end in
                    // finishRefresh, which shows the empty view.
                    Boolean result = response_object.getBoolean("result");
                    if (result) {
                        JSONArray array = object.getJSONArray("data");
                        if (array.length() > 0) {
                            emptyView.setVisibility(View.GONE);
                            for (int i = 0; i < array.length(); i++) {
                                // Each element needs the string fields title, updatetime, id and
                                // isread; a missing key throws into the catch, and rows parsed
                                // before it stay in the list.
                                JSONObject object1 = (JSONObject) array.get(i);
                                String title = object1.getString("title");
                                String time = object1.getString("updatetime");
                                String id = object1.getString("id");
                                String isRead = object1.getString("isread");
                                messageBeanList.add(new MessageBean(title, time, id, isRead));
                            }
                            refreshLayout.finishRefresh();
                            adapter.notifyDataSetChanged();
                        } else {
                            finishRefresh();
                        }
                    } else {
                        finishRefresh();
                    }
                } catch (JSONException e) {
                    finishRefresh();
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String url) {
                // On a network failure the refresh is stopped, the empty view is shown and an
                // error toast appears.
                finishRefresh();
                Toast.makeText(MessageCenterActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared ending for every path without data; the notify redraws the list that getMessageList
     * cleared.
     */
    public final void finishRefresh() {
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initEvents() {
        refreshLayout.setOnRefreshListener(refreshlayout -> getMessageList());
        messageList.setOnItemClickListener((parent, view, position, id) -> {
            if (isEdited) {
                // Flips the row's selection flag and updates only the tapped row's image, with no
                // full redraw.
                ImageView selectImg = view.findViewById(R.id.message_select);
                if (!messageBeanList.get(position).isSelect()) {
                    selectImg.setImageResource(R.mipmap.select_state_h);
                    messageBeanList.get(position).setSelect(true);
                } else {
                    selectImg.setImageResource(R.mipmap.select_state_n);
                    messageBeanList.get(position).setSelect(false);
                }
            } else {
                // Outside edit mode, a tap marks the message read locally and swaps its icon
                // before the details screen opens with the ID under "message_id".
                messageBeanList.get(position).setIsread("1");
                ImageView messageIcon = view.findViewById(R.id.message_icon);
                messageIcon.setImageResource(R.mipmap.invite_friend);
                Intent messageDetail = new Intent(this, MessageDetailsActivity.class);
                messageDetail.putExtra("message_id", messageBeanList.get(position).getMessageID());
                startActivity(messageDetail);
            }
        });

        messageList.setOnItemLongClickListener((parent, view, position, id) -> {
            // Enters edit mode without selecting the pressed row; returning true stops a normal
            // click from firing as well.
            isEdited = true;
            bottomControl.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return true;
        });

        // Cancel clears every row's selection and resets the select-all state and label along with
        // edit mode.
        cancelBtn.setOnClickListener(v -> {
            isEdited = false;
            bottomControl.setVisibility(View.GONE);
            for (int j = 0; j < messageBeanList.size(); j++) {
                messageBeanList.get(j).setSelect(false);
            }
            isAllSelect = false;
            selectAllBtn.setText(getString(R.string.all_select));
            adapter.notifyDataSetChanged();
        });

        selectAllBtn.setOnClickListener(v -> {
            // Branches on isAllSelect alone, so after rows are picked by hand the first tap still
            // selects every row.
            if (isAllSelect) {
                isAllSelect = false;
                selectAllBtn.setText(getString(R.string.all_select));
                for (int i = 0; i < messageBeanList.size(); i++) {
                    messageBeanList.get(i).setSelect(false);
                }
            } else {
                isAllSelect = true;
                selectAllBtn.setText(getString(R.string.cancel_select));
                for (int i = 0; i < messageBeanList.size(); i++) {
                    messageBeanList.get(i).setSelect(true);
                }
            }
            adapter.notifyDataSetChanged();
        });

        deleteBtn.setOnClickListener(v -> {
            // Rebuilt from the current selection on every tap, so an earlier, cancelled attempt
            // leaves nothing behind.
            deleteNameList.clear();
            for (int i = 0; i < messageBeanList.size(); i++) {
                if (messageBeanList.get(i).isSelect()) {
                    deleteNameList.add(messageBeanList.get(i).getMessageID());
                }
            }
            if (!deleteNameList.isEmpty()) {
                showTipDialog(getString(R.string.isDeleteSelect));
                dialog.setOnBtnClickL(
                        () -> dialog.dismiss(),
                        () -> {
                            dialog.dismiss();
                            deleteFailed = false;
                            // Worked example: with three IDs [a, b, c], surplusCount starts at 2,
                            // the label reads 3/3 and c is deleted first; the next replies show
                            // 2/3 for b and 1/3 for a, then surplusCount reaches -1.
                            surplusCount = deleteNameList.size() - 1;
                            // The HUD has to exist before setLabel is called on it.
                            deleteHUDProgress();
                            deleteHUD.setLabel(getString(R.string.deleteNow) + "  " + (surplusCount + 1) + "/" + deleteNameList.size());
                            deletFiles(deleteNameList.get(surplusCount));
                        });
            } else {
                Toast.makeText(MessageCenterActivity.this, R.string.pleaseSelectedFiles, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends one delete request; its callback either chains the request for the next lower index or
     * ends the batch, so requests never overlap.
     */
    public final void deletFiles(String messageID) {
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1TeXZc4nDYM7sTivMbZG0ZQDZomFvQthClqA1d/cMPsc") + "&id=" + messageID, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String response) {
                // A reply whose result is not true counts as a failure, but the chain carries on
                // with the remaining IDs.
                if (!isResultOk(response)) {
                    deleteFailed = true;
                }
                surplusCount--;

                // Below zero means the reply for index 0 has arrived: the HUD closes, select-all
                // is reset and the list reloads.
                if (surplusCount < 0) {
                    deleteHUD.dismiss();
                    isAllSelect = false;
                    selectAllBtn.setText(getString(R.string.all_select));
                    // The reload clears messageBeanList, which drops the selections; isEdited and
                    // the bottom bar stay as they were.
                    refreshLayout.autoRefresh();
                    Toast.makeText(MessageCenterActivity.this, deleteFailed ? R.string.network_error : R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
                } else {
                    deleteHUD.setLabel(getString(R.string.deleteNow) + "  " + (surplusCount + 1) + "/" + deleteNameList.size());
                    deletFiles(deleteNameList.get(surplusCount));
                }

            }

            @Override
            public void returnException(Exception e, String url) {
                // Mirrors the success path, but always marks the batch as failed.
                deleteFailed = true;
                surplusCount--;
                if (surplusCount < 0) {
                    deleteHUD.dismiss();
                    isAllSelect = false;
                    selectAllBtn.setText(getString(R.string.all_select));
                    refreshLayout.autoRefresh();
                    Toast.makeText(MessageCenterActivity.this, deleteFailed ? R.string.network_error : R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
                } else {
                    deleteHUD.setLabel(getString(R.string.deleteNow) + "  " + (surplusCount + 1) + "/" + deleteNameList.size());
                    deletFiles(deleteNameList.get(surplusCount));
                }
            }
        });
    }

    /**
     * True only when the reply parses and response.result is true; a parse error or a missing key
     * counts as false.
     */
    private boolean isResultOk(String response) {
        try {
            return new JSONObject(response).getJSONObject("response").getBoolean("result");
        } catch (JSONException e) {
            return false;
        }
    }

    public final void deleteHUDProgress() {
        deleteHUD = KProgressHUD.create(this);
        deleteHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // The user can dismiss the HUD, but the request chain in deletFiles keeps running.
        deleteHUD.setCancellable(true);
        deleteHUD.setAnimationSpeed(2);
        deleteHUD.setDimAmount(0.5f);
        deleteHUD.show();
    }

    /**
     * dialog提示
     *
     * @param message
     */
    public final void showTipDialog(String message) {
        // Replaces the dialog field on every call; the caller attaches the button listeners to
        // this field after the dialog is shown.
        dialog = new NormalDialog(this);
        dialog.isTitleShow(false).//
                cornerRadius(10).//
                contentTextColor(getResources().getColor(R.color.colorDarkGrey)).//
                btnTextColor(getResources().getColor(R.color.colorDarkGrey), getResources().getColor(R.color.dialog_color)).//
                content(message).//
                contentGravity(Gravity.CENTER).//
                btnTextSize(15.5f, 15.5f).//
                widthScale(0.85f).//
                btnText(mStringBts).show();
        // Touching outside does not close the dialog, so one of the two buttons has to be chosen.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shaped as an android:onClick handler; it closes this screen.
     */
    public void closeMessageCenter(View v){
        finish();
    }
}
