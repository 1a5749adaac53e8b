/*
 * Lists friend requests sent to the current user. Every onResume fetches the application list
 * again, keeps only incoming requests, and sets a fresh NewFriendListAdapter. That adapter handles
 * accept and refuse and drops rows as they are handled.
 */
package com.seltanix.zalo.common.tencent.contact;

import android.os.Bundle;
import android.widget.ListView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming friend requests (reloaded on every resume) with accept and refuse; an empty text when
 * there are none.
 */
public class NewFriendActivity extends BaseActivity {

    private ListView mListView;

    @Override
    public int setViewId() {
        return R.layout.contact_new_friend_activity;
    }

    @Override
    public void findView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        findViewById(R.id.ibBack).setOnClickListener(v -> finish());
        mListView = findViewById(R.id.new_friend_list);
        // The empty view is shown whenever the adapter has no rows: after an empty result, after
        // an error, or once the last request has been handled.
        mListView.setEmptyView(findViewById(R.id.empty_text));
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means that coming back to this screen always shows the server's
        // current list.
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                List<V2TIMFriendApplication> list = new ArrayList<>();
                for (V2TIMFriendApplication application : result.getFriendApplicationList()) {
                    // Requests this user sent to others are left out.
                    if (application.getType() == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_COME_IN) {
                        list.add(application);
                    }
                }
                mListView.setAdapter(new NewFriendListAdapter(NewFriendActivity.this, R.layout.contact_new_friend_item, list));
            }

            @Override
            public void onError(int code, String desc) {
                // An error is treated like an empty result, so the empty text appears instead of a
                // message.
                mListView.setAdapter(new NewFriendListAdapter(NewFriendActivity.this, R.layout.contact_new_friend_item, new ArrayList<>()));
            }
        });
    }
}
