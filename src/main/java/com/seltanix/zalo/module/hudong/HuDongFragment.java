/*
 * Shows the user's friends in a pull-to-refresh list loaded from the instant-messaging SDK's
 * friendship manager. For non-visitor logins, init builds the adapter and calls autoRefresh, and
 * the refresh listener runs loadFriendListDataAsync. Visitors get refresh disabled and a notice,
 * and the add-friend button shows the same notice instead of opening AddFriendActivity. Two
 * receivers registered on the host activity respond to broadcasts: "refresh_friend_state" re-runs
 * the refresh, and "HuDongAction" reapplies the dark status-bar font. Both receivers are
 * unregistered in onDestroyView. getFriendsList is an HTTP path that fills the same list and
 * views.
 */
package com.seltanix.zalo.module.hudong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.adapter.FriendAdapter;
import com.seltanix.zalo.common.bean.FriendBean;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.LLog;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体感交互页面
 */
public class HuDongFragment extends BaseFragment {

	public RecyclerView friendsList;
	public List<FriendBean> friendBeanList;
	public FriendAdapter adapter;
	public RefreshLayout refreshLayout;
	public LinearLayout emptyView;
	public LinearLayoutManager mManager;
	public ImageButton addFriend;
	public TextView hudongTitle;
	public LocalReceiver localReceiver;
	public IntentFilter intentFilter;
	public IntentFilter intentFilter3;
	public LocalReceiver3 localReceiver3;
	@Override
	public int setViewId() {
		return R.layout.activity_hu_dong;
	}

	@Override
	public void findView(View view) {
		friendsList = view.findViewById(R.id.friendsList);
		addFriend = view.findViewById(R.id.add_friend);
		emptyView = view.findViewById(R.id.empty_view);
		refreshLayout = view.findViewById(R.id.refreshLayout);
		hudongTitle = view.findViewById(R.id.hudongTitle);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initEvents() {
		refreshLayout.setOnRefreshListener(refreshLayout -> {
			loadFriendListDataAsync();
		});
		addFriend.setOnClickListener(v -> {
			if (MyApplication.isVisitorsLogin){
				Toast.makeText(getContext(), R.string.tourist_identity, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getContext(), AddFriendActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void init(Bundle savedInstanceState) {
		ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
		// The title is shown only outside the control page; otherwise it keeps the visibility set
		// in the layout.
		if (!MyApplication.isInControlPage){
			hudongTitle.setVisibility(View.VISIBLE);
		}
		friendBeanList = new ArrayList<>();
		mManager = new LinearLayoutManager(getContext());
		friendsList.setLayoutManager(mManager);
		// The adapter starts on the empty list, and each successful SDK load swaps in a new list
		// through setDatas.
		adapter = new FriendAdapter(getContext(),friendBeanList);
		friendsList.setAdapter(adapter);
		adapter.setDatas(friendBeanList);

		if (MyApplication.isVisitorsLogin){
			refreshLayout.setEnableRefresh(false);
			Toast.makeText(getContext(), R.string.tourist_identity, Toast.LENGTH_SHORT).show();
		} else {
			// autoRefresh fires the listener set in initEvents, which performs the first load.
			refreshLayout.autoRefresh();
		}

		intentFilter=new IntentFilter();
		intentFilter.addAction("refresh_friend_state");
		localReceiver=new LocalReceiver();
		// Registered on the activity rather than on the fragment, so onDestroyView must unregister
		// from that same activity.
		getActivity().registerReceiver(localReceiver, intentFilter,Context.RECEIVER_EXPORTED);

		intentFilter3=new IntentFilter();
		intentFilter3.addAction("HuDongAction");
		localReceiver3=new LocalReceiver3();
		getActivity().registerReceiver(localReceiver3, intentFilter3,Context.RECEIVER_EXPORTED);
	}




	//    获取好友列表
	public final void loadFriendListDataAsync() {
		V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
			@Override
			public void onError(int code, String desc) {
				// On error the current rows are kept, the refresh indicator stops and the empty
				// view is made visible.
				LLog.i("pro_log loadFriendListDataAsync code："+code+",desc:"+desc);
				refreshLayout.finishRefresh();
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(List<V2TIMFriendInfo> v2InfoList) {
				refreshLayout.finishRefresh();
				// Each success builds a new list. Entries without a user profile are skipped, the
				// title is the remark where one is set, else the nickname, and the user ID fills
				// both ID arguments. A null result leaves the views untouched
				// once the refresh ends.
				friendBeanList=new ArrayList<>();
				if  (v2InfoList != null){
					for (V2TIMFriendInfo info : v2InfoList) {
						if (info.getUserProfile() !=null){
							friendBeanList.add(new FriendBean(TextUtils.isEmpty(info.getFriendRemark()) ? info.getUserProfile().getNickName() : info.getFriendRemark(),info.getUserProfile().getFaceUrl(),info.getUserID(),info.getUserID()));
						}

					}
					// The new list always reaches the adapter; an empty one also shows the empty view.
					adapter.setDatas(friendBeanList);
					if (friendBeanList.size() >0){
						emptyView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						refreshLayout.finishRefresh();
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
					}

				}
			}
		});
	}

	public final void getFriendsList(){
		// Clearing and notifying first removes stale rows while the request runs. Every failure
		// branch below ends the refresh and shows the empty view.
		friendBeanList.clear();
		adapter.notifyDataSetChanged();
		HttpRequestUtil.httpGetRequest(
				EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1UVMT6atVw65FR+SROK6Z2YBcN4ZrfFQwsceZzvJHpw8") +
						"&id=" + PreferenceUtil.getString("userid", ""), true, new HttpRequestUtil.ResponseListener() {
					@Override
					public void getResponseData(String jsonStr) {
						try {
							JSONObject response = new JSONObject(jsonStr);
							JSONObject result = response.getJSONObject("response");
							Boolean success = result.getBoolean("result");
							if (success){
								JSONObject userData = response.getJSONObject("data");
								JSONArray array = userData.getJSONArray("");
								if (array.length() > 0){
									emptyView.setVisibility(View.GONE);
									for (int i = 0;i< array.length();i++){
										JSONObject object = (JSONObject) array.get(i);
										// Each entry maps "idnum" to the title, "avatar" to the
										// image, and "id" and "uid" to the two ID arguments,
										// unlike the SDK path, which passes the user ID twice.
										friendBeanList.add(new FriendBean(object.getString("idnum"),object.getString("avatar"),object.getString("id"),object.getString("uid")));
									}
									refreshLayout.finishRefresh();
									adapter.notifyDataSetChanged();
								} else {
									refreshLayout.finishRefresh();
									adapter.notifyDataSetChanged();
									emptyView.setVisibility(View.VISIBLE);
								}
							} else {
								refreshLayout.finishRefresh();
								adapter.notifyDataSetChanged();
								emptyView.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							refreshLayout.finishRefresh();
							adapter.notifyDataSetChanged();
							emptyView.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}

					@Override
					public void returnException(Exception e, String info) {
						refreshLayout.finishRefresh();
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
						// The fragment may be detached by the time this callback runs, so the
						// toast needs a live activity.
						if (null != getActivity()) {
							ToastUtil.toastLongMessage(getActivity(), getActivity().getResources().getString(R.string.network_error));
						}

					}
				});
	}



	public class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Visitors are skipped, in line with the refresh that init disables for them.
			if (!MyApplication.isVisitorsLogin){
				refreshLayout.autoRefresh();
			}
		}
	}
    public class LocalReceiver3 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
		// Skipped once the fragment is detached, since ImmersionBar needs the host activity.
		if (null != getActivity()){
			ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
		}
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the two registrations in init on the same activity.
		getActivity().unregisterReceiver(localReceiver);
		getActivity().unregisterReceiver(localReceiver3);
	}

}
