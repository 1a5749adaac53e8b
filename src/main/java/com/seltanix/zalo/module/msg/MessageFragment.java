/*
 * Shows the friend applications of type 1 returned by the Tencent IM friendship manager in a
 * ListView, and swaps to an empty-text view when there are none. initPendency does the fetch and
 * the redraw. It runs on every onResume and whenever a "NewsAction" broadcast reaches the receiver
 * that findView registers and onDestroyView unregisters. If the fetch fails while logged out, it
 * logs in again with the stored user id and a generated signature, then calls itself again.
 */
package com.seltanix.zalo.module.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.tencent.contact.NewFriendListAdapter;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    public ListView mNewFriendLv;
    /**
     * Holds only the type-1 applications from the last successful fetch; it is cleared at the
     * start of every result and handed to each new adapter, so the adapter shows this same list.
     */
    public List<V2TIMFriendApplication> mList = new ArrayList<>();
    public NewFriendListAdapter mAdapter;
    public TextView mEmptyView;

    /**
     * Set in findView and nulled once unregistered in onDestroyView, so the null check there keeps
     * a second teardown from unregistering twice.
     */
    public LocalReceiver localReceiver;
    public IntentFilter intentFilter;

    @Override
    public int setViewId() {
        return R.layout.fragment_message;
    }

    @Override
    public void findView(View view) {
        mNewFriendLv = view.findViewById(R.id.new_friend_list);
        mEmptyView = view.findViewById(R.id.empty_text);

        intentFilter = new IntentFilter();
        intentFilter.addAction("NewsAction");
        localReceiver = new LocalReceiver();
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver; every findView
        // registration must be matched by the unregister in onDestroyView.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        //状态栏字体为暗色
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "NewsAction" broadcast triggers a full reload; the intent contents are not read.
            initPendency();
        }
    }

    @Override
    public void loadData() {}

    @Override
    public void initEvents() {}

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up applications that arrived while the fragment was not
        // in front.
        initPendency();
    }

    @Override
    public void onDestroyView() {
        if (localReceiver != null) {
            getActivity().unregisterReceiver(localReceiver);
            localReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetches all friend applications and redraws the list from them; after a re-login it calls
     * itself again, so one call can lead to two fetches.
     */
    public final void initPendency() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(int code, String desc) {

                // A failure while already logged in is dropped and the list stays as it was; only
                // a logged-out state leads to the re-login below.
                if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                    return;
                }
                // Re-login with the stored user and retry
                String userId = PreferenceUtil.getString("userid","");
                        // With no stored user id nothing further happens and the view stays
                        // unchanged.
                        if (!TextUtils.isEmpty(userId)) {
                            String userSig = GenerateTestUserSig.genTestUserSig(userId);
                            V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                    v2TIMUserFullInfo.setAllowType(1);
                                    // The setSelfInfo result is ignored in both branches, and the
                                    // retry below runs right away without waiting for it.
                                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                        @Override
                                        public void onSuccess() {
                                        }

                                        @Override
                                        public void onError(int code, String desc) {
                                        }
                                    });
                                    // Retries the fetch once logged in; if that fetch fails again
                                    // while logged in, the login check above ends the cycle.
                                    initPendency();
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    // A failed login clears the backing list and shows the empty
                                    // state.
                                    mList.clear();
                                    mNewFriendLv.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                }
                            });
                        }

            }

            @Override
            public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                mList.clear();
                // A null or empty list from the SDK falls through to the empty state below.
                if (v2TIMFriendApplicationResult.getFriendApplicationList() !=null && v2TIMFriendApplicationResult.getFriendApplicationList().size()>0) {
                    for (int i = 0; i < v2TIMFriendApplicationResult.getFriendApplicationList().size(); i++) {
                        // Only applications with type 1 are kept; for example, five applications
                        // of which two have type 1 give a two-row list.
                        if (v2TIMFriendApplicationResult.getFriendApplicationList().get(i).getType() == 1) {
                            mList.add(v2TIMFriendApplicationResult.getFriendApplicationList().get(i));
                        }
                    }
                }
                if (mList == null || mList.size() == 0) {
                    mNewFriendLv.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                mEmptyView.setVisibility(View.GONE);
                mNewFriendLv.setVisibility(View.VISIBLE);
                // A fresh adapter is built on every successful load rather than reusing the
                // previous one.
                mAdapter = new NewFriendListAdapter(getActivity(), R.layout.contact_new_friend_item, mList);
                mNewFriendLv.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

}
