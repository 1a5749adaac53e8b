/*
 * Shows the blocked-users list from a server request keyed by the stored user id. Pull-to-refresh
 * calls getFriendsList, and init starts one refresh automatically. Rows go into friendBeanList,
 * which is cleared and appended in place and then shown through FriendAdapter2 with a notify call.
 * Every failure, empty or error outcome goes through finishRefresh, which stops the spinner and
 * shows the empty view. Only a successful, non-empty response hides the empty view.
 */
package com.seltanix.zalo.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.FriendAdapter2;
import com.seltanix.zalo.common.bean.FriendBean;
import com.seltanix.zalo.common.decoration.DividerItemDecoration;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlacklistActivity extends BaseActivity {
    public RecyclerView friendsList;
    public RefreshLayout refreshLayout;
    public LinearLayout emptyView;
    public FriendAdapter2 adapter;
    /**
     * Only ever cleared and added to, never reassigned, so the instance given to the adapter in
     * init stays the one being filled.
     */
    public List<FriendBean> friendBeanList;

    @Override
    public void findView() {
        friendsList = findViewById(R.id.friendsList);
        emptyView = findViewById(R.id.empty_view);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        friendBeanList = new ArrayList<>();
        friendsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FriendAdapter2(this, friendBeanList);
        friendsList.setAdapter(adapter);
        // Adds a divider between rows; the second argument is passed as 1.
        friendsList.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter.setDatas(friendBeanList);
        refreshLayout.autoRefresh();
    }

    @Override
    public void initEvents() {
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getFriendsList();
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * Get Friends List
     */
    public final void getFriendsList() {
        // Cleared before the request, so each refresh rebuilds from nothing. If the request fails,
        // the list stays empty and finishRefresh shows the empty view.
        friendBeanList.clear();
        // The query is the decoded base plus "&id=" and the stored user id. If no id is stored,
        // the parameter is sent with an empty value.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1ai+gB5zrNvFMb3dKXZRM1W1duW3jt9YuPDT0+Tqxj4e") + "&id=" + PreferenceUtil.getString("userid", ""), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    JSONObject response = jsonObject.getJSONObject("response");
                    // A false "result" goes straight to finishRefresh, so the empty view appears
                    // and no rows are added.
                    Boolean result = Boolean.valueOf(response.getBoolean("result"));
                    if (result) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // length() counts the keys of the "data" object. An object with no keys is
                        // treated as an empty list.
                        if (data.length() > 0) {
                            emptyView.setVisibility(View.GONE);
                            JSONArray dataItem = data.getJSONArray("");
                            for (int i = 0; i < dataItem.length(); i++) {
                                JSONObject jsonObjectinside = (JSONObject) dataItem.get(i);
                                // Each entry needs string values for idnum, avatar, id and uid. A
                                // missing key throws JSONException, which the catch below handles.
                                FriendBean friendBean = new FriendBean(jsonObjectinside.getString("idnum"), jsonObjectinside.getString("avatar"),
                                        jsonObjectinside.getString("id"), jsonObjectinside.getString("uid"));
                                friendBeanList.add(friendBean);
                            }
                            // On the success path, the empty view stays hidden because
                            // finishRefresh is not called here.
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
            public void returnException(Exception e, String initUrl) {
                finishRefresh();
                Toast.makeText(BlacklistActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by every non-success path: it ends the refresh animation, redraws the current rows
     * and makes the empty view visible.
     */
    public final void finishRefresh() {
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public int setViewId() {
        return R.layout.activity_blacklist;
    }

    public void closeBlacklist(View view) {
        this.finish();
    }
}
