/*
 * Presents an incoming interaction invitation. On start it flags the pending invite in
 * preferences, clears the badge, vibrates in a loop and fetches the inviter's profile over HTTP by
 * the stored inviter ID. That fetch stores the "friend_id" preference, which the refuse and accept
 * handlers later read as the recipient of the JSON reply they send through the application's
 * messaging instance. Accepting also signals the bluetooth hardware, either by GATT writes to a
 * connected device or by short beacon advertisements, and then opens the interaction screen. A
 * "cancel" broadcast, refusing and accepting all stop the vibration and close the screen.
 */
package com.seltanix.zalo.module.hudong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.tencent.SensitiveWordsUtils;
import com.seltanix.zalo.common.utils.BadgeUtils;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体感交互呼叫邀约页面
 */
public class CallInvitationActivity extends BaseActivity {

	public TextView nickName;
	public CircleImageView friendIcon;
	public Vibrator mVibrator;
	public IntentFilter intentFilter;
	public LocalReceiver localReceiver;
	public HashMap<String,String> jsonMap;
	public String jsonStr;
	public String friendIconUrl;
	//定时器
	public Timer bluetoothRadioTimer;
	@Override
	public int setViewId() {
		return R.layout.activity_call_invitation;
	}

	@Override
	public void findView() {
		nickName = findViewById(R.id.nickName);
		friendIcon = findViewById(R.id.friendIcon);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initEvents() {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		PreferenceUtil.commitBoolean("Inviter_Cancel",true);
		BadgeUtils.setNotificationBadge(0, this,"");
		ImmersionBar.with(this).statusBarDarkFont(true).init();
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		// The pattern waits 0 ms, vibrates 1000 ms, pauses 200 ms, vibrates 1000 ms and pauses 200
		// ms. Repeat index 0 loops it from the start until cancel() is called by a handler or by
		// onDestroy.
		mVibrator.vibrate(new long[]{0,1000,200,1000,200},0);
		// The request runs asynchronously, so until its success callback stores "friend_id", a
		// reply would go to whatever ID was stored earlier, or to an empty string.
		getFriendInfo();
		intentFilter=new IntentFilter();
		intentFilter.addAction("cancel");
		localReceiver=new LocalReceiver();
		CallInvitationActivity.this.registerReceiver(localReceiver, intentFilter,RECEIVER_EXPORTED);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press returns false without reaching the superclass, so it is not passed on
		// to the base back handling; held repeats still reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK &&  event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


	public final void getFriendInfo(){
		HttpRequestUtil.httpGetRequest(
				EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1TsZ5FSVx3u/kd09kq6o6Ut5lOY9IIFRkd1xSUv5a48u") +
						"&fuserid=" + PreferenceUtil.getString("Inviter_ID", ""), true, new HttpRequestUtil.ResponseListener() {

					public void getResponseData(String jsonStr) {
						try {
							// The nested "response" object holds "result" and "msg", and the
							// profile fields sit at the top level; any missing required field
							// throws and is only logged.
							JSONObject response = new JSONObject(jsonStr);
							JSONObject result = response.getJSONObject("response");
							Boolean success = result.getBoolean("result");
							String info = result.getString("msg");
							if (success) {
								PreferenceUtil.commitString("friend_id", response.getString("id"));
								// optString avoids a throw when "nickname" is absent. An empty
								// nickname falls back to "idnum", and a set one has sensitive
								// words masked with '*'.
								if (!TextUtils.isEmpty(response.optString("nickname"))) {
									nickName.setText(SensitiveWordsUtils.replaceSensitiveWord(response.getString("nickname"),'*'));
								} else {
									nickName.setText(response.getString("idnum"));
								}
								friendIconUrl = response.getString("avatar");
								// Only an avatar containing "http" is loaded; otherwise the view
								// keeps its layout image. The loader shows friends_icon while
								// loading, on failure or for an empty URI, and fades in over 300
								// ms.
								if (friendIconUrl.contains("http")) {
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageOnLoading(R.mipmap.friends_icon) // resource or drawable
											.showImageOnFail(R.mipmap.friends_icon) // resource or drawable
											.showImageForEmptyUri(R.mipmap.friends_icon) // resource or drawable
											.cacheOnDisc(true)
											.resetViewBeforeLoading(false)
											.considerExifParams(true)
											.imageScaleType(ImageScaleType.EXACTLY)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.displayer(new FadeInBitmapDisplayer(300)).build();
									ImageLoader.getInstance().displayImage(friendIconUrl,friendIcon,options);
								}
							} else {
								Toast.makeText(CallInvitationActivity.this, info, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void returnException(Exception e, String info) {
						Toast.makeText(CallInvitationActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				});
	}

    /**
     * 拒绝体感交互
     * @param view
     */
	public void refuseHuDong(View view){
		// Stops the loop started in init. The reply carries mode "no", and the screen then closes
		// without opening anything else.
		mVibrator.cancel();
		jsonMap = new HashMap<>();
		jsonMap.put("seltanix", "json");
		jsonMap.put("cmd", "data");
		jsonMap.put("userid", PreferenceUtil.getString("userid",""));
		jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
		jsonMap.put("data", "0000");
		jsonMap.put("name", PreferenceUtil.getString("nickname",""));
		jsonMap.put("mode", "no");
		jsonMap.put("deviceName", "");
		Gson gson = new Gson();
		jsonStr = gson.toJson(jsonMap);
		MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);
		finish();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void acceptHuDong(View view){
		mVibrator.cancel();
		// A connected device takes priority, and the beacon path runs only when none is set and
		// noBleBluetooth is true. With neither, no bluetooth signal is sent, but the reply still
		// goes out.
		if (MyApplication.bleDevice !=null){
			byte[] data = {(byte) 0x00, (byte) 0x00};
			// Writes {0x00, 0x00} to characteristic aaa1 of service aaa0, and only on its success
			// writes {0x00, 0x01} to aaa3. The failure callbacks are empty, so a failed first
			// write skips the second.
			BleManager.getInstance().write(
					MyApplication.bleDevice,
					"0000aaa0-0000-1000-8000-00805f9b34fb",
					"0000aaa1-0000-1000-8000-00805f9b34fb",
					data,
					new BleWriteCallback() {
						@Override
						public void onWriteSuccess(int current, int total, byte[] justWrite) {
							Log.e("ddd", "发送数据成功");

							byte[] data = {(byte) 0x00, (byte) 0x01};
							BleManager.getInstance().write(
									MyApplication.bleDevice,
									"0000aaa0-0000-1000-8000-00805f9b34fb",
									"0000aaa3-0000-1000-8000-00805f9b34fb",
									data,
									new BleWriteCallback() {
										@Override
										public void onWriteSuccess(int current, int total, byte[] justWrite) {
											Log.e("ddd", "发送数据成功");
										}
										@Override
										public void onWriteFailure(BleException exception) {
										}
									});
						}

						@Override
						public void onWriteFailure(BleException exception) {
						}
					});
		}else {
			if (MyApplication.noBleBluetooth){
				// Stopping the advertisement and cancelling any timer left from an earlier press
				// makes a new press restart the sequence from command "00".
				BeaconManager.getInstance().stopAdvertising();
				if (bluetoothRadioTimer != null){
					bluetoothRadioTimer.cancel();
					bluetoothRadioTimer = null;
				}
				BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("00"));

				if (bluetoothRadioTimer == null) {
					bluetoothRadioTimer = new Timer();
					// For example, a press at t=0 advertises "00" until t=1 s, then "24" until t=2
					// s, then nothing. The tasks run on Timer threads and clear the shared field
					// when they finish.
					bluetoothRadioTimer.schedule(new TimerTask() {
						@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
						@Override
						public void run() {
							BeaconManager.getInstance().stopAdvertising();
							bluetoothRadioTimer.cancel();
							bluetoothRadioTimer = null;
							BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("24"));
							if (bluetoothRadioTimer == null) {
								bluetoothRadioTimer = new Timer();
								bluetoothRadioTimer.schedule(new TimerTask() {
									@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
									@Override
									public void run() {
										BeaconManager.getInstance().stopAdvertising();
										bluetoothRadioTimer.cancel();
										bluetoothRadioTimer = null;
									}
								}, 1000);
							}
						}
					}, 1000);
				}
			}
		}


		// The accept reply is sent at once, without waiting for the asynchronous BLE writes; mode
		// "Igree" marks acceptance.
		jsonMap = new HashMap<>();
		jsonMap.put("seltanix", "json");
		jsonMap.put("cmd", "data");
		jsonMap.put("userid", PreferenceUtil.getString("userid",""));
		jsonMap.put("recvuserid", PreferenceUtil.getString("friend_id", ""));
		jsonMap.put("data", "0000");
		jsonMap.put("name", PreferenceUtil.getString("nickname",""));
		jsonMap.put("mode", "Igree");
		jsonMap.put("deviceName", "");
		Gson gson = new Gson();
		jsonStr = gson.toJson(jsonMap);
		MyApplication.mInstance.send(PreferenceUtil.getString("friend_id", ""), jsonStr);

		Intent intent =new Intent(CallInvitationActivity.this,VariousInteractiveActivity.class);
		startActivity(intent);
		finish();
	}



	/**
	 * Handles the "cancel" action registered in init by stopping the vibration, showing the cancel
	 * notice and closing the screen.
	 */
	public class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			mVibrator.cancel();
			Toast.makeText(CallInvitationActivity.this,getString(R.string.cancel_tip),Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here also stops the vibration when the activity is destroyed by any other
		// route.
		mVibrator.cancel();
		unregisterReceiver(localReceiver);
	}

}
