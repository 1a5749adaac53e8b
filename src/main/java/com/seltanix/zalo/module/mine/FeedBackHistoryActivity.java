/*
 * Lists the user's submitted feedback records fetched from the server. Pull-to-refresh calls
 * getOrderDetailList and init starts one refresh automatically. Tapping a row opens
 * FeedbackRecordDetailActivity with that record as the "feedbackRecod" extra. ButterKnife binds
 * the views in findView. Successful replies replace the adapter's rows and show the empty view
 * only when the list is empty. Failures stop the refresh and show the empty view.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.FeedbackRecodAdapter;
import com.seltanix.zalo.common.bean.CommonBean;
import com.seltanix.zalo.common.bean.FeedbackRecod;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.JsonUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedBackHistoryActivity extends BaseActivity {
    @BindView(R.id.transactionList)
    RecyclerView transactionList;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tvTipMsg)
    TextView tvTipMsg;

    public FeedbackRecodAdapter adapter;
    /**
     * Reassigned on each successful reply. The click handler reads from it, so positions match the
     * rows last passed to replaceAll.
     */
    public List<FeedbackRecod> transactionDetailsList = new ArrayList<>();

    @Override
    public void findView() {
        ButterKnife.bind(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        transactionDetailsList = new ArrayList<>();
        transactionList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackRecodAdapter(this, transactionDetailsList, R.layout.feedback_recod_item);
        adapter.setOnItemClickListener((view, type, position) -> {
            // Uses the clicked position against the current list. For example, a tap on the third
            // row reads index 2.
            FeedbackRecod feedbackRecod = transactionDetailsList.get(position);
            //The interface jumps to feedback history details
            Intent feedbackDetail = new Intent(FeedBackHistoryActivity.this, FeedbackRecordDetailActivity.class);
            // The whole record is put in the intent, so FeedbackRecod must be a type that putExtra
            // accepts.
            feedbackDetail.putExtra("feedbackRecod",feedbackRecod);
            startActivity(feedbackDetail);
        });
        transactionList.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    @Override
    public void initEvents() {
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            getOrderDetailList();
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setViewId() {
        return R.layout.activity_transaction_details;
    }

    /**
     * Get FeedbackList
     */
    public final void getOrderDetailList() {
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("phrn8iC0trHEcJE/xXuQwh3NRapaN/1lcCjsJH6jQX0SYBeTnFDl+lSiAqyGyDbs"), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                // Only when the "response" object's result flag is true is the "feedbackList"
                // array parsed into records.
                String response_data = JsonUtil.getGsonValueByKey(responseData, "response");
                CommonBean commonBean = JsonUtil.parserGsonToObject(response_data, CommonBean.class);
                if (commonBean.isResult()) {
                    String feedbackList = JsonUtil.getGsonValueByKey(responseData, "feedbackList");
                    List<FeedbackRecod> transactionDetailsLists = JsonUtil.parserGsonToArray(feedbackList, new TypeToken<ArrayList<FeedbackRecod>>() {
                    });
                    if (transactionDetailsLists.size() > 0) {
                        transactionDetailsList = transactionDetailsLists;
                    } else {
                        transactionDetailsList = new ArrayList<>();
                    }

                    // The empty view is visible exactly when the new list has no entries. For
                    // example, an empty array shows it and three records hide it.
                    emptyView.setVisibility(transactionDetailsList.isEmpty() ? View.VISIBLE : View.GONE);
                    refreshLayout.finishRefresh();
                    // Ends both refresh and load-more animations so neither stays running.
                    refreshLayout.finishLoadMore();
                    adapter.replaceAll(transactionDetailsList);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshList();
                }
            }

            @Override
            public void returnException(Exception e, String initUrl) {
                refreshList();
                Toast.makeText(FeedBackHistoryActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refresh
     */
    public final void refreshList() {
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes this screen.
     */
    public void closeBlacklist(View view) {
        this.finish();
    }

}
