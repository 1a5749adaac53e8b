/*
 * Shows the user's server-side message list and lets the user open, multi-select and delete
 * messages. A pull-to-refresh, or an autoRefresh call, runs getMessageList, which empties
 * messageBeanList, fetches the list as JSON and refills it; the adapter draws rows straight from
 * that shared list. A long press turns on edit mode, where taps toggle each item's select flag.
 * Delete gathers the selected IDs, asks for confirmation, then sends one delete request at a time
 * from the last ID back to the first, with surplusCount marking the next index. Two broadcast
 * receivers are registered in init and unregistered in onDestroyView: "FriendApplication" triggers
 * a refresh, and "NewsAction" reapplies the status bar style.
 */
package com.seltanix.zalo.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.seltanix.zalo.base.BaseFragment;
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

public class NewsFragment extends BaseFragment {

    //内容列表
    public ListView messageList;
    //空布局
    public LinearLayout emptyView;
   //刷新
    public RefreshLayout refreshLayout;
    //底部操作栏
    public LinearLayout bottomControl;
    //适配器
    public CommonAdapter adapter;
    //消息列表
    public List<MessageBean> messageBeanList;
    //编辑状态
    public boolean isEdited = false;
    //全选标识
    public boolean isAllSelect = false;
    //要删除的消息ID
    public List<String> deleteNameList = new ArrayList<>();
    //全选
    public TextView selectAllBtn;
    //删除
    public TextView deleteBtn;
    //取消
    public TextView cancelBtn;
    //剩余待删除计数
    public int surplusCount = 0;
    //删除HUD
    public KProgressHUD deleteHUD;
    //删除提示框
    public NormalDialog dialog;
    //提示框按钮文字
    public String[] mStringBts;

    @Override
    public int setViewId() {
        return R.layout.fragment_news_center;
    }

    @Override
    public void findView(View view) {
        messageList = view.findViewById(R.id.message_list);
        emptyView = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        bottomControl = view.findViewById(R.id.bottomControl);
        selectAllBtn = view.findViewById(R.id.selectAllTap);
        deleteBtn = view.findViewById(R.id.deleteTap);
        cancelBtn = view.findViewById(R.id.cancelTap);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        //沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Index 0 labels the dialog's first button, which only dismisses; index 1 labels the
        // second, which starts deletion in the delete listener.
        mStringBts = new String[2];
        mStringBts[1] = getContext().getString(R.string.queding);
        mStringBts[0] = getContext().getString(R.string.quxiao);
        messageBeanList = new ArrayList<>();
        // Rows read messageBeanList by position rather than using the item argument, so the list
        // and the adapter must change together. An isread value of "1" gets the invite_friend icon
        // and anything else gets invite_friend_h.
        adapter = new CommonAdapter(getContext(), messageBeanList, R.layout.message_item) {
            @Override
            public void convert(ViewHolder helper, int position, Object item) {
                if (messageBeanList.get(position).getIsread().equals("1"))
                    helper.setImageResource(R.id.message_icon, R.mipmap.invite_friend);
                else
                    helper.setImageResource(R.id.message_icon, R.mipmap.invite_friend_h);
                helper.setText(R.id.title, messageBeanList.get(position).getTitle());
                helper.setText(R.id.time, messageBeanList.get(position).getTime());
                ImageView select = (ImageView) helper.getView(R.id.message_select);
                // Outside edit mode the trailing image is always direct2, so stale selection flags
                // stay hidden until edit mode is turned on again.
                if (isEdited) {
                    if (messageBeanList.get(position).isSelect()) {
                        select.setImageResource(R.mipmap.select_state_h);
                    } else {
                        select.setImageResource(R.mipmap.select_state_n);
                    }
                } else {
                    select.setImageResource(R.mipmap.direct2);
                }
            }
        };
        messageList.setAdapter(adapter);
        //游客登录状态，禁止刷新
        if (MyApplication.isVisitorsLogin){
            refreshLayout.setEnableRefresh(false);
            Toast.makeText(getContext(),R.string.tourist_identity,Toast.LENGTH_SHORT).show();
        }else
            refreshLayout.autoRefresh();

        //注册广播
        intentFilter = new IntentFilter();
        intentFilter.addAction("FriendApplication");
        localReceiver = new LocalReceiver();
        // Registered on the activity, not on the fragment; onDestroyView must unregister both
        // receivers, or each new view would add another registration.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        //注册广播
        intentFilter2 = new IntentFilter();
        intentFilter2.addAction("NewsAction");
        localReceiver2 = new LocalReceiver2();
        getActivity().registerReceiver(localReceiver2, intentFilter2, Context.RECEIVER_EXPORTED);
    }

    public IntentFilter intentFilter;
    public LocalReceiver localReceiver;

    /**
     * Ignored for visitors, matching the refresh lockout set in init.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通知刷新数据
            if (!MyApplication.isVisitorsLogin)
                refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(localReceiver);
        getActivity().unregisterReceiver(localReceiver2);
    }

    @Override
    public void onResume() {
        super.onResume();
        //拒绝过好友申请时刷新列表
        if (MyApplication.isRefuseFriend){
            refreshLayout.autoRefresh();
            MyApplication.isRefuseFriend = false;
        }
        // Clears the stored new-friend-request flag whenever this screen becomes visible.
        PreferenceUtil.commitBoolean("FriendApplication",false);//关闭新朋友申请通知
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            //拒绝过好友申请时刷新列表
            if (MyApplication.isRefuseFriend){
                refreshLayout.autoRefresh();
                MyApplication.isRefuseFriend = false;
            }
            PreferenceUtil.commitBoolean("FriendApplication",false);//关闭新朋友申请通知
        }
    }

    @Override
    public void loadData() {

    }

    //收到广播时重新设置状态栏
    public IntentFilter intentFilter2;
    public LocalReceiver2 localReceiver2;
    public class LocalReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guarded because a broadcast can arrive while the fragment is detached and
            // getActivity returns null.
            if (getActivity() != null)
                ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
        }
    }

    /**
     * 获取消息列表
     */
    public final void getMessageList() {
        // The backing list is emptied before the response arrives, and the ListView is told at
        // once, so no stale row can be tapped meanwhile.
        messageBeanList.clear();
        adapter.notifyDataSetChanged();
        // The encoded base address gets "&type=0" appended. The handler expects
        // {"response":{"result":bool},"data":[{"title","updatetime","id","isread"}]}.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1XySSeePLYJO6YO3Mc0KMT2mvDPqr89e0HY/EY5bUWsT")+ "&type=0", true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject responseObj = jsonObject.getJSONObject("response");
                    Boolean result = Boolean.valueOf(responseObj.getBoolean("result"));
                    // A false result or an empty data array both fall through to finishRefresh,
                    // which shows the empty view over the cleared list.
                    if (result) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            emptyView.setVisibility(View.GONE);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject messageItemObj = (JSONObject) jsonArray.get(j);
                                // Arguments go to MessageBean in the order title, updatetime, id,
                                // isread.
                                MessageBean messageBean = new MessageBean(messageItemObj.getString("title"),
                                        messageItemObj.getString("updatetime"), messageItemObj.getString("id"),messageItemObj.getString("isread"));
                                messageBeanList.add(messageBean);
                            }
                            // Calls the layout directly rather than the finishRefresh helper,
                            // because the helper would make the empty view visible again.
                            refreshLayout.finishRefresh();
                            adapter.notifyDataSetChanged();
                        } else
                            finishRefresh();
                    } else
                        finishRefresh();
                } catch (JSONException e) {
                    finishRefresh();
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String message) {
                // Returns early once the fragment is detached, since getContext would then give no
                // context for the toast.
                if (!isAdded()) return;
                finishRefresh();
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //刷新完成
    public final void finishRefresh(){
        // Used only for the no-data paths: a false result, an empty array, unparsable JSON or a
        // network error. Each of them leaves the empty view showing.
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initEvents() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            //更新数据
            getMessageList();
        });
        //短点击事件
        messageList.setOnItemClickListener((parent, view, position, id) -> {
            if (isEdited) {
                // Updates the tapped row's image and the bean directly without
                // notifyDataSetChanged. isAllSelect is not touched, so the select-all label can
                // fall out of step with the real selection.
                ImageView select = view.findViewById(R.id.message_select);
                if (!messageBeanList.get(position).isSelect()) {
                    select.setImageResource(R.mipmap.select_state_h);
                    messageBeanList.get(position).setSelect(true);
                } else {
                    select.setImageResource(R.mipmap.select_state_n);
                    messageBeanList.get(position).setSelect(false);
                }
            } else {
                // The read mark is local only; the next fetch replaces it with whatever the server
                // returns. Details open with the message's ID under the "message_id" extra.
                messageBeanList.get(position).setIsread("1");
                ImageView messageIcon = view.findViewById(R.id.message_icon);
                messageIcon.setImageResource(R.mipmap.invite_friend);
                Intent intent = new Intent(getContext(), MessageDetailsActivity.class);
                intent.putExtra("message_id",messageBeanList.get(position).getMessageID());
                startActivity(intent);
            }
        });
        //长点击事件
        messageList.setOnItemLongClickListener((parent, view, position, id) -> {
            isEdited = true;
            bottomControl.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            // Returning true consumes the long press, so the item click listener does not also
            // fire for the same touch.
            return true;
        });
        //取消编辑
        cancelBtn.setOnClickListener(view -> {
            isEdited = false;
            bottomControl.setVisibility(View.GONE);
            // Every select flag is cleared, so re-entering edit mode starts with nothing selected.
            for (int i = 0; i < messageBeanList.size(); i++){
                messageBeanList.get(i).setSelect(false);
            }
            isAllSelect = false;
            selectAllBtn.setText(getString(R.string.all_select));
            adapter.notifyDataSetChanged();
        });
        //全选
        selectAllBtn.setOnClickListener(view -> {
            // Chooses between selecting all and clearing all from isAllSelect alone, then redraws
            // every row from the updated flags.
            if (isAllSelect){
                isAllSelect = false;
                selectAllBtn.setText(getString(R.string.all_select));
                for (int i =0 ; i < messageBeanList.size(); i++)
                    messageBeanList.get(i).setSelect(false);
            }else {
                isAllSelect = true;
                selectAllBtn.setText(getString(R.string.cancel_select));
                for (int i =0 ; i < messageBeanList.size(); i++)
                    messageBeanList.get(i).setSelect(true);
            }
            adapter.notifyDataSetChanged();
        });
        //删除
        deleteBtn.setOnClickListener(view -> {
            //清空数据
            deleteNameList.clear();
            //收集选中消息的ID
            for (int i = 0; i < messageBeanList.size(); i++){
                if (messageBeanList.get(i).isSelect()){
                    deleteNameList.add(messageBeanList.get(i).getMessageID());
                }
            }
            // With nothing selected, only a toast is shown and no dialog opens.
            if (!deleteNameList.isEmpty()){
                showTipDialog(getString(R.string.isDeleteSelect));
                // showTipDialog has just replaced the dialog field, so these listeners go on the
                // new instance. The first lambda is the cancel button; the second starts the
                // deletion chain.
                dialog.setOnBtnClickL(()->{
                    dialog.dismiss();
                },()->{
                    dialog.dismiss();
                    // Starts at the last index. With 3 IDs, surplusCount is 2, the label reads
                    // "3/3" and deleteNameList[2] goes first.
                    surplusCount = deleteNameList.size()-1;
                    deleteHUDProgress();
                    deleteHUD.setLabel(getString(R.string.deleteNow)
                            + "  " + (surplusCount + 1)+"/"+deleteNameList.size());
                    //开始删除，从最后一条依次删除
                    deletFiles(deleteNameList.get(surplusCount));
                });
            }else
                Toast.makeText(getActivity(),R.string.pleaseSelectedFiles,Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 删除消息
     */
    public final void deletFiles(String filePath) {
        // The message ID is appended as "&id=". Every callback decrements surplusCount and either
        // sends the next request or finishes. With 3 IDs, responses move surplusCount 2→1→0→-1,
        // deleting indexes 2, 1 and 0 and showing labels 3/3, 2/3 and 1/3. At -1 the HUD closes,
        // the select-all state resets, and autoRefresh reloads the list from the server.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1TeXZc4nDYM7sTivMbZG0ZQDZomFvQthClqA1d/cMPsc")+ "&id=" + filePath, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String json) {
                // Success and failure take the same path: decrement and continue. The chain stops
                // early only when the fragment has left its activity, and the final toast is the
                // same either way.
                if (!isAdded()) return;
                surplusCount--;
                if (surplusCount<0){
                    deleteHUD.dismiss();
                    isAllSelect = false;
                    selectAllBtn.setText(getString(R.string.all_select));
                   refreshLayout.autoRefresh();
                    Toast.makeText(getActivity(),R.string.deleteSuccess,Toast.LENGTH_SHORT).show();
                }else{
                    deleteHUD.setLabel(getString(R.string.deleteNow)
                            + "  " + (surplusCount + 1)+"/"+deleteNameList.size());
                    deletFiles(deleteNameList.get(surplusCount));
                }
            }

            @Override
            public void returnException(Exception e, String message) {
                // Mirrors getResponseData, so a failed delete is counted like a successful one and
                // still ends with the success toast.
                if (!isAdded()) return;
                surplusCount--;
                if (surplusCount<0){
                    deleteHUD.dismiss();
                    isAllSelect = false;
                    selectAllBtn.setText(getString(R.string.all_select));
                    refreshLayout.autoRefresh();
                    Toast.makeText(getActivity(),R.string.deleteSuccess,Toast.LENGTH_SHORT).show();
                }else{
                    deleteHUD.setLabel(getString(R.string.deleteNow)
                            + "  " + (surplusCount + 1)+"/"+deleteNameList.size());
                    deletFiles(deleteNameList.get(surplusCount));
                }
            }

        });
    }

    //显示进度
    public final void deleteHUDProgress(){
        // A new HUD is built on each call and stored in the field that the delete callbacks
        // dismiss. It is cancellable, but the request chain never checks it and keeps going.
        deleteHUD = KProgressHUD.create(getContext());
        deleteHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        deleteHUD.setCancellable(true);
        deleteHUD.setAnimationSpeed(2);
        deleteHUD.setDimAmount(0.5f);
        deleteHUD.show();
    }

    //弹出提示框
    public final void showTipDialog(String content) {
        // Each call builds a new dialog in the shared field, so the caller must attach button
        // listeners after this returns. The button text comes from mStringBts, which is set in
        // init.
        dialog = new NormalDialog(getContext());
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(getContext().getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(getContext().getResources().getColor(R.color.colorDarkGrey),
                        getContext().getResources().getColor(R.color.dialog_color))
                .content(content)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        // Outside touches are ignored, so only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }
}
