/*
 * Shows one feedback record passed in through the intent: its text, its submission time and its
 * attached images. When a reply with text exists, it also shows the reply's text, time and images.
 * init fills two URL lists from comma-separated strings and gives each list to an adapter that
 * draws thumbnails into a horizontal list. Tapping a thumbnail opens ImageViewerActivity with that
 * URL. For an unread record that has a reply, init also clears the stored feedback-message flag
 * and sends a request carrying the record id.
 */
package com.seltanix.zalo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.bean.FeedbackRecod;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HorizontalListView;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordDetailActivity extends BaseActivity {

    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.feedbackListView)
    HorizontalListView feedbackListView;
    public CommonAdapter adapter;
    public List<String> feedbackList;
    public CommonAdapter adapter2;

    @BindView(R.id.rlHf)
    RelativeLayout rlHf;
    @BindView(R.id.content2)
    TextView content2;
    @BindView(R.id.feedbackListView2)
    HorizontalListView feedbackListView2;
    @BindView(R.id.tv_time2)
    TextView tv_time2;
    @BindView(R.id.tv_time)
    TextView tv_time;
    /**
     * Holds the reply attachment URLs. It stays empty when the record has no reply text.
     */
    public List<String> feedbackList2;
    @BindView(R.id.tvSysHf)
    TextView tvSysHf;

    @Override
    public int setViewId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    public void findView() {
        // Fills every @BindView field from the inflated layout. init reads these fields, so they
        // must be bound before it runs.
        ButterKnife.bind(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        FeedbackRecod feedbackRecod = (FeedbackRecod) getIntent().getSerializableExtra("feedbackRecod");
        // Without a record there is nothing to show, so the screen is left before any view is
        // touched.
        if (feedbackRecod == null){
            onBackPressed();
            return;
        }
        feedbackList = new ArrayList<>();
        feedbackList2 = new ArrayList<>();
        content.setText(feedbackRecod.getContent());
        // createTime is a string of seconds, parsed and scaled to milliseconds, so "1700000000"
        // becomes 1700000000000. A non-numeric value makes parseLong throw.
        tv_time.setText(Utils.getTime(Long.parseLong(feedbackRecod.getCreateTime()) * 1000, "yyyy-MM-dd HH:mm:ss"));
        if (!TextUtils.isEmpty(feedbackRecod.getPic())) {
            // Only non-empty pieces that start with "http" are kept. Splitting "a.png,,https-pic"
            // gives three pieces, and only "https-pic" survives, because "https" begins with
            // "http".
            for (String url : feedbackRecod.getPic().split(",")) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    feedbackList.add(url);
                }
            }
        }
        // The reply block appears only when a reply object exists and its content is non-empty. A
        // reply that has attachments but no text stays hidden, and its images are never collected.
        if (feedbackRecod.getReply() != null && !TextUtils.isEmpty(feedbackRecod.getReply().getContent())){
            rlHf.setVisibility(View.VISIBLE);
            tvSysHf.setVisibility(View.VISIBLE);
            content2.setText(feedbackRecod.getReply().getContent());
            tv_time2.setText(Utils.getTime(Long.parseLong(feedbackRecod.getReply().getCreateTime()) * 1000, "yyyy-MM-dd HH:mm:ss"));
            if (!TextUtils.isEmpty(feedbackRecod.getReply().getAttachment())) {
                for (String url : feedbackRecod.getReply().getAttachment().split(",")) {
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        feedbackList2.add(url);
                    }
                }
            }
        }else{
            rlHf.setVisibility(View.GONE);
            tvSysHf.setVisibility(View.GONE);
        }

        // The adapter reads URLs from the field, not from item. The field and the list passed to
        // the constructor must therefore stay the same object.
        adapter = new CommonAdapter(this, feedbackList, R.layout.feedback_item) {
            @Override
            public void convert(ViewHolder holder, int position, Object item) {
                ImageView feedbackImage = holder.getView(R.id.feedback_image);
                ImageLoader.getInstance().displayImage(feedbackList.get(position), feedbackImage, MyApplication.mInstance.getDisplayImageOptions());
                ImageView delete_feedback = holder.getView(R.id.delete_feedback);
                // The shared item layout carries a delete button, which is hidden on this screen.
                delete_feedback.setVisibility(View.GONE);
                feedbackImage.setOnClickListener(v -> {
                    Intent intent = new Intent(FeedbackRecordDetailActivity.this, ImageViewerActivity.class);
                    // The key "friendIconUrl" must match the one ImageViewerActivity reads.
                    // Otherwise the viewer gets an empty value and closes at once.
                    intent.putExtra("friendIconUrl", feedbackList.get(position));
                    startActivity(intent);
                });
            }
        };
        feedbackListView.setAdapter(adapter);

        adapter2 = new CommonAdapter(this, feedbackList2, R.layout.feedback_item) {
            @Override
            public void convert(ViewHolder holder, int position, Object item) {
                ImageView feedbackImage = holder.getView(R.id.feedback_image);
                ImageLoader.getInstance().displayImage(feedbackList2.get(position), feedbackImage, MyApplication.mInstance.getDisplayImageOptions());
                ImageView delete_feedback = holder.getView(R.id.delete_feedback);
                delete_feedback.setVisibility(View.GONE);
                feedbackImage.setOnClickListener(v -> {
                    Intent intent = new Intent(FeedbackRecordDetailActivity.this, ImageViewerActivity.class);
                    intent.putExtra("friendIconUrl", feedbackList2.get(position));
                    startActivity(intent);
                });
            }
        };
        feedbackListView2.setAdapter(adapter2);
        // Only a record that is unread and has been replied to clears the "isFeedbackMsg" flag and
        // triggers the request. Other records make no network call.
        if (feedbackRecod.getIsRead() == 0 && feedbackRecod.getIsReply() == 1){
            PreferenceUtil.commitBoolean("isFeedbackMsg", false);
            getFeedback(feedbackRecod.getId()+"");
        }

    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    public void closeFeedback(View view) {
        // Closes the screen. The View argument is not used.
        finish();
    }

    public final void getFeedback(String id){
        // The request address is stored encoded and decoded at call time. The record id is
        // appended as an extra query parameter.
        String url = EncryptionDecryption.decode("phrn8iC0trHEcJE/xXuQwsq8pzAaT6juRknX6zpvMYuLXdL9s/jvrWUIgqFhpMtc");
        // Both callbacks are empty, so neither the response nor a failure changes this screen.
        HttpRequestUtil.httpGetRequest(url+"&id="+id, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
            }

            @Override
            public void returnException(Exception e, String url) {

            }
        });
    }
}
