/*
 * Shows the contact list and routes row taps: position 0 opens the new-friend screen, position 1
 * the blacklist screen, and any other row opens the friend profile with the tapped bean as the
 * "content" extra. The layout is bound in findView, and initDefault reruns on every resume.
 */
package com.seltanix.zalo.common.tencent.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;

public class ContactFragment extends BaseFragment {

    private static final String TAG = "ContactFragment";
    @BindView(R.id.contact_layout)
    ContactLayout mContactLayout;

    @Override
    public int setViewId() {
        return R.layout.contact_fragment;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void findView(View root) {
        // Binding must come before initViews, which reads mContactLayout and would otherwise hit a
        // null field.
        ButterKnife.bind(this, root);
        initViews();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }

    private void initViews() {
        mContactLayout.getContactListView().setOnItemClickListener((position, bean) -> {
            if (position == 0) {
                // 跳转到新的朋友
                Intent intent = new Intent(MyApplication.mInstance, NewFriendActivity.class);
                // These rows start from the application context rather than an activity, so
                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.mInstance.startActivity(intent);

            } else if (position == 1) {
                // 跳转到黑名单
                Intent intent = new Intent(MyApplication.mInstance, BlackListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.mInstance.startActivity(intent);

            } else {
                Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
                intent.putExtra("content", bean);
                getActivity().startActivity(intent);
            }
        });
    }

    public void refreshData() {
        // refreshData is public and may run before findView has bound the layout; the check skips
        // the reload then.
        if (mContactLayout != null) {
            mContactLayout.initDefault();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
