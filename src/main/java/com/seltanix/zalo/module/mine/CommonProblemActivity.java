/*
 * Shows a list of help articles fetched from the server, with pull-to-refresh triggering
 * getOrderDetailList and an automatic refresh started in init. Views are bound by ButterKnife in
 * findView, which the generated CommonProblemActivity_ViewBinding fills in. Each onResume shows or
 * hides the feedback notice from a stored preference flag. Buttons open the feedback history and
 * the user feedback screens.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.seltanix.zalo.common.adapter.CommonProblemAdapter;
import com.seltanix.zalo.common.bean.ArticleList;
import com.seltanix.zalo.common.bean.CommonBean;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.JsonUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemActivity extends BaseActivity {
    @BindView(R.id.transactionList)
    RecyclerView transactionList;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tvFeedback)
    TextView tvFeedback;

    public CommonProblemAdapter adapter;
    /**
     * Replaced in init and again on each successful response. The adapter receives the new rows
     * through replaceAll rather than by sharing this reference.
     */
    public List<ArticleList> articleLists = new ArrayList<>();

    @Override
    public void findView() {
        ButterKnife.bind(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        articleLists = new ArrayList<>();
        transactionList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonProblemAdapter(this, articleLists, R.layout.common_problem_item);
        transactionList.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    public void submissionTap(View view) {
        //Submission history
        startActivity(new Intent(this, FeedBackHistoryActivity.class));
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
        return R.layout.activity_common_problem;
    }

    /**
     * Get Article
     */
    public final void getOrderDetailList() {
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1R9YJwfs9EibvIA4BS/XL2W4YqqL5O+qldtktgoVUpBD")
                , true, new HttpRequestUtil.ResponseListener() {
                    @Override
                    public void getResponseData(String responseData) {
                        // The reply is read in two steps: the "response" object is parsed into
                        // CommonBean for its result flag, and the "articleList" array is parsed
                        // into rows only when that flag is true.
                        String response_data = JsonUtil.getGsonValueByKey(responseData,"response");
                        CommonBean commonBean = JsonUtil.parserGsonToObject(response_data,CommonBean.class);
                        if(commonBean.isResult()){
                            String article_List = JsonUtil.getGsonValueByKey(responseData,"articleList");
                            List<ArticleList> articleListsData = JsonUtil.parserGsonToArray(article_List,new TypeToken<ArrayList<ArticleList>>(){});
                            // Both branches end with a list that is passed to replaceAll, so an
                            // empty reply clears the shown articles.
                            if (articleListsData.size() > 0) {
                                articleLists = articleListsData;
                            } else {
                                articleLists = new ArrayList<>();
                            }

                            refreshLayout.finishRefresh();
                            adapter.replaceAll(articleLists);
                            adapter.notifyDataSetChanged();
                        }else {
                            // refreshList only stops the spinner and redraws. The previously shown
                            // articles stay on screen.
                            refreshList();
                        }
                    }

                    @Override
                    public void returnException(Exception e, String initUrl) {
                        refreshList();
                        Toast.makeText(CommonProblemActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     *  Refresh
     */
    public final void refreshList(){
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * Closes this screen.
     */
    public void closeBlacklist(View view) {
        this.finish();
    }

    public void landTap(View view) {
        //Land
        startActivity(new Intent(CommonProblemActivity.this, UserFeedbackActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so returning from the feedback screens updates the notice. When
        // the key is absent, the default false hides it.
        boolean isFeedback = PreferenceUtil.getBoolean("isFeedbackMsg", false);
        if (isFeedback){
            tvFeedback.setVisibility(View.VISIBLE);
        }else {
            tvFeedback.setVisibility(View.GONE);
        }
    }
}
