/*
 * Shows one contact's profile. init reads the bean from the intent and fills the views that
 * findView bound, so it relies on findView having run first. For a blacklisted contact, a button
 * sends one deleteFromBlackList request. It closes the screen on success and shows a toast with
 * the reason on failure.
 */
package com.seltanix.zalo.common.tencent.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

/**
 * Profile of the contact passed as the "content" extra (a ContactItemBean): avatar, name and id;
 * a blacklisted user can be removed from the blacklist here.
 */
public class FriendProfileActivity extends BaseActivity {

    private ImageView mAvatar;
    private TextView mName;
    private TextView mId;
    private Button mRemoveBlack;

    @Override
    public int setViewId() {
        return R.layout.contact_friend_profile_activity;
    }

    @Override
    public void findView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        findViewById(R.id.ibBack).setOnClickListener(v -> finish());
        mAvatar = findViewById(R.id.contact_avatar);
        mName = findViewById(R.id.contact_name);
        mId = findViewById(R.id.contact_id);
        mRemoveBlack = findViewById(R.id.contact_remove_black);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The extra must be a Serializable ContactItemBean. If it is missing or has no id, the
        // screen closes before any view is filled.
        ContactItemBean bean = (ContactItemBean) getIntent().getSerializableExtra("content");
        if (bean == null || bean.getId() == null) {
            finish();
            return;
        }
        mName.setText(bean.getDisplayName());
        // The id is passed as the format argument of the contact_user_id string.
        mId.setText(getString(R.string.contact_user_id, bean.getId()));
        if (!TextUtils.isEmpty(bean.getAvatarUrl()) && bean.getAvatarUrl().contains("http")) {
            ImageLoader.getInstance().displayImage(bean.getAvatarUrl(), mAvatar);
        }
        // The button is shown only here. For other contacts it keeps whatever visibility the
        // layout gives it.
        if (bean.isBlackList()) {
            mRemoveBlack.setVisibility(View.VISIBLE);
            mRemoveBlack.setOnClickListener(v -> removeFromBlackList(bean.getId()));
        }
    }

    private void removeFromBlackList(String userId) {
        V2TIMManager.getFriendshipManager().deleteFromBlackList(Collections.singletonList(userId),
                new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMFriendOperationResult> results) {
                        // The request carries exactly one id, so only the first result is read.
                        // Result code 0 means the user was removed.
                        V2TIMFriendOperationResult result = results.get(0);
                        if (result.getResultCode() == 0) {
                            Toast.makeText(FriendProfileActivity.this, R.string.contact_removed_blacklist, Toast.LENGTH_SHORT).show();
                            // Closing returns to the previous screen. Nothing here reloads that
                            // screen's list.
                            finish();
                        } else {
                            Toast.makeText(FriendProfileActivity.this, getString(R.string.contact_failed, result.getResultInfo()), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // The error code and description are joined with a space and shown through
                        // the contact_failed format.
                        Toast.makeText(FriendProfileActivity.this, getString(R.string.contact_failed, code + " " + desc), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void loadData() {
    }
}
