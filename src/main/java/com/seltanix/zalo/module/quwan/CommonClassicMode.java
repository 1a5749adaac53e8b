/*
 * Loads the mode groups for the current device from an HTTP endpoint and lets the user toggle
 * modes, sending each mode's command to the device. getDataList fills dateList and the adapter.
 * The adapter's click listener calls playingFalse on check and playingTrue on uncheck, and each
 * picks one of three channels: a JSON message sent through MyApplication, BeaconManager
 * advertising, or BleUtil. The stop commands "NO" and "NOV" change this: "NO" re-clicks the item
 * after 500 ms, and "NOV" repeats the command through timerHandler while isSend is true. Hiding
 * the page or destroying the fragment ends the repeat, and hiding also sends "00".
 */
package com.seltanix.zalo.module.quwan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.adapter.ModeListAdapter;
import com.seltanix.zalo.common.bean.CommonBean;
import com.seltanix.zalo.common.bean.Mode;
import com.seltanix.zalo.common.bean.ModeList;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.JsonUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonClassicMode extends BaseFragment {

    public RecyclerView recyclerView;
    /**
     * Items from the last successful load whose special is 0; getDataList swaps in a new list and
     * setUserVisibleHint replays it into the adapter.
     */
    public ArrayList<ModeList> dateList = new ArrayList<>();
    public ModeListAdapter adapter;
    /**
     * The last clicked mode; sendJson does nothing until it is set, so in remote mode the "00"
     * sent on hide is skipped if no item was ever clicked.
     */
    public Mode selectMode;
    /**
     * True while a "NOV" mode is being repeated; clearing it stops the timerHandler loop on its
     * next tick.
     */
    public boolean isSend;

    @Override
    public int setViewId() {
        return R.layout.common_classic_mode_layout;
    }

    @Override
    public void findView(View view) {
        this.recyclerView = view.findViewById(R.id.modeList);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ModeListAdapter(getActivity(), dateList, R.layout.common_mode_lisg_item);
        // Checking an item sends its new command; unchecking it sends its stop command unless that
        // command is "NO", "NOV" or blank.
        adapter.setOnItemClickListener((position, childPosition, select, isChecked) -> {
            this.selectMode = select;
            if (isChecked) {
                playingFalse(select);
                if (select.getStopCommand().equals("NO")) {
                    // For "NO" the item acts as a one-shot: after 500 ms the same position pair is
                    // passed to the adapter's clickItem. The Timer runs on its own thread, hence
                    // the hop to the UI thread, and the activity check covers a fragment detached
                    // in the meantime.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> adapter.clickItem(position, childPosition));
                            }
                        }
                    }, 500);
                } else if (select.getStopCommand().equals("NOV")) {
                    // Keep re-sending the command until the item is unchecked
                    modeA = select;
                    // The new command was already sent once by playingFalse above; the handler
                    // then repeats it every 100 ms.
                    isSend = true;
                    timerHandler.sendEmptyMessageDelayed(0, 100);
                }
            } else {
                // A "NO" or "NOV" mode sends nothing on uncheck; it only ends any repeat loop.
                if (!select.getStopCommand().trim().equals("NO") && !select.getStopCommand().equals("NOV")) {
                    if (!TextUtils.isEmpty(select.getStopCommand().trim())) {
                        playingTrue(CommonClassicMode.this.selectMode);
                    }
                } else {
                    isSend = false;
                }
            }
        });
        this.recyclerView.setClickable(false);
        recyclerView.setPressed(false);
        recyclerView.setEnabled(false);
        this.recyclerView.setAdapter(adapter);

        getDataList();
    }

    /**
     * Sends the mode's stop command over whichever channel is active: a JSON message when remote
     * control is on, BeaconManager advertising when noBleBluetooth is set, and
     * BleUtil.sendBleDataA1 otherwise.
     */
    public final void playingTrue(Mode select) {
        if (MyApplication.isRemoteControl) {
            sendJson(select.getStopCommand());
        } else {
            if (MyApplication.noBleBluetooth) {
                sendBle(BleUtil.getBleCommand(select.getStopCommand()));
            } else {
                BleUtil.sendBleDataA1(BleUtil.getBleCommand2(select.getStopCommand()));
            }
        }
    }

    /**
     * The same three-way choice as playingTrue, but with the mode's new command.
     */
    public final void playingFalse(Mode select) {
        if (MyApplication.isRemoteControl) {
            sendJson(select.getNewCommand());
        } else {
            if (MyApplication.noBleBluetooth) {
                sendDeviceData(BleUtil.getBleCommand(select.getNewCommand()));
            } else {
                BleUtil.sendBleDataA1(BleUtil.getBleCommand2(select.getNewCommand()));
            }
        }
    }

    public final void sendDeviceData(byte[] bytes) {
        BeaconManager beaconManager = BeaconManager.getInstance();
        beaconManager.startAdvertising(255, bytes);
    }

    public final void getDataList() {
        // The barcode is dfDevice in interactive mode, where an empty value aborts the load, and
        // whichDevice otherwise, which is used even if empty.
        String userid = MyApplication.dfDevice;
        if (!MyApplication.isVariousInteractive) {
            userid = MyApplication.whichDevice;
        } else {
            if (TextUtils.isEmpty(userid))
                return;
        }
        String url = EncryptionDecryption.decode("phrn8iC0trHEcJE/xXuQwnJScQYh502c7UYx8FWi2UW+jqQZrr+tJnKcRvLYpVcj")
                + "&custom=inter&barcode=" + userid;
        HttpRequestUtil.httpGetRequest(url, true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataOut = JsonUtil.getGsonValueByKey(response, "response");
                    CommonBean bean = JsonUtil.parserGsonToObject(dataOut, CommonBean.class);
                    // On a false result the server message is shown and the hosting activity is
                    // closed.
                    if (bean.isResult()) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray ClassicId = data.getJSONArray("ClassicId");
                        // Only the first ClassicId entry is read; its Groups string holds the mode
                        // groups as JSON.
                        JSONObject o = (JSONObject) ClassicId.get(0);
                        String Groups = o.optString("Groups");
                        ArrayList<ModeList> list = JsonUtil.parserGsonToArray(Groups, new TypeToken<ArrayList<ModeList>>() {
                        });
                        if (list==null) {
                            list = new ArrayList<>();
                        }
                        dateList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            // Groups whose special is not 0 are dropped; for example, specials 0,
                            // 1, 0 leave two rows.
                            if (list.get(i).getSpecial() == 0) {
                                dateList.add(list.get(i));
                            }
                        }
                        adapter.replaceAll(dateList);
                        adapter.notifyDataSetHasChanged();
                    } else {
                        ToastUtil.toastLongMessage(bean.getMsg());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list keeps its previous contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String url) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, when no views or adapter exist yet.
        if (!isAdded())
            return;
        if (!isVisibleToUser) {
            // Leaving the page ends any repeat loop, redraws the list from dateList and sends the
            // command "00" over the active channel.
            isSend = false;
            if (adapter != null && dateList!=null) {
                adapter.replaceAll(dateList);
                adapter.notifyDataSetHasChanged();
            }
            if (MyApplication.isRemoteControl) {
                sendJson("00");
            } else {
                if (MyApplication.noBleBluetooth) {
                    sendBle(BleUtil.getBleCommand("00"));
                } else {
                    BleUtil.sendBleDataA1(BleUtil.getBleCommand2("00"));
                }
            }
        }
    }

    public final void sendBle(byte[] bleCommand) {
        BeaconManager beaconManager = BeaconManager.getInstance();
        beaconManager.startAdvertising(255, bleCommand);
    }

    public final void sendJson(String send) {
        // Nothing is sent until an item has been clicked.
        if (selectMode == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("seltanix", "json");
        map.put("cmd", "data");
        map.put("userid", PreferenceUtil.getString("userid",""));
        // The receiver id also serves as the send target below.
        map.put("recvuserid", PreferenceUtil.getString("friend_id",""));
        map.put("data", send);
        map.put("name", PreferenceUtil.getString("nickname",""));
        map.put("mode","CustomClassicPattern");
        map.put("deviceName","");
        Gson gson = new Gson();
        String jsonStr = gson.toJson(map);
        MyApplication.mInstance.send(PreferenceUtil.getString("friend_id",""), jsonStr);
    }

    public Mode modeA;
    /**
     * Each message 0 sends modeA's new command and reschedules itself 100 ms later while isSend
     * holds; the first tick after isSend is cleared stops advertising and ends the loop, so a stop
     * can lag by up to 100 ms.
     */
    public Handler timerHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (isSend) {
                    playingFalse(modeA);
                    timerHandler.sendEmptyMessageDelayed(0, 100);
                } else {
                    BeaconManager.getInstance().stopAdvertising();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pending ticks are removed first so the loop cannot fire after teardown, and then
        // advertising is stopped if a repeat was running.
        timerHandler.removeCallbacksAndMessages(null);
        if (isSend) {
            isSend = false;
            BeaconManager.getInstance().stopAdvertising();
        }
        super.onDestroy();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void loadData() {

    }
}
