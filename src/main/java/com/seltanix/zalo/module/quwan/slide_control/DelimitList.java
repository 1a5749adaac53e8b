/*
 * Fragment that lists saved step sequences and plays one of them on a loop to a Bluetooth device.
 * getMessageList reads from ListDataSave a single map, keyed by save time and then by title, turns
 * it into DelimitBean rows and orders them newest first. Tapping a row's control icon selects that
 * row and toggles isAlive. A background thread posts to handler every 400 ms, and handler sends
 * the current step either as a short advertisement through BeaconManager or as a GATT write
 * through BleManager, then advances playTap. Rename and delete edit the same map and save it back,
 * and a "RefuseDelimit" broadcast or a pull-to-refresh reloads the rows.
 */
package com.seltanix.zalo.module.quwan.slide_control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.bean.DelimitBean;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.bluetooth.BleUtil;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DelimitList extends BaseFragment implements Runnable {

    /**
     * Rows shown by the adapter. Positions in this list are the positions used by nowItem and by
     * the long-click handler.
     */
    public List<DelimitBean> messageBeanList;
    public com.seltanix.zalo.common.adapter.CommonAdapter adapter;
    public ListView message_list;
    public RefreshLayout refreshLayout;
    public LinearLayout empty_view;
    /**
     * Position of the row being played, or -1 when none is selected. lastBtn holds that row's
     * control icon whenever this is not -1.
     */
    public int nowItem = -1;
    /**
     * Playback thread. run keeps looping only while this field still points to it, so setting it
     * to null or replacing it ends the old loop after its current sleep.
     */
    public Thread thread;
    /**
     * Read by handler on each tick. While false, ticks send nothing and playTap does not move.
     */
    public boolean isAlive = false;
    /**
     * Index into nowDelimit of the next step to send. It wraps to 0 after the last step.
     */
    public int playTap = 0;
    /**
     * Steps of the selected row as ints. A -1 entry is passed over without sending anything.
     */
    public List<Integer> nowDelimit = new ArrayList<>();
    public ImageButton add_delimit;
    /**
     * Stored form as read from ListDataSave. Only its first element is read, and every save writes
     * it back as a one-element list holding allFrequencyArr.
     */
    public List<Map<String, Map<String, List<Integer>>>> AllFrequency;
    /**
     * Save time mapped to (title mapped to steps). Loading, rename and delete all work on this one
     * map.
     */
    public Map<String, Map<String, List<Integer>>> allFrequencyArr;
    public ListDataSave dataSave;
    /**
     * Confirmation dialog last built by showTipDialog. The delete flow attaches its button
     * handlers to it.
     */
    public NormalDialog dialog;
    /**
     * Button labels for showTipDialog. Index 0 is the left button, which only dismisses; index 1
     * is the right button, which confirms.
     */
    public String[] mStringBts;
    public ImageView lastBtn;
    //BroadcastReceiver
    public IntentFilter intentFilter;
    public LocalReceiver localReceiver;
    /**
     * One-shot timer that ends an advertisement 1000 ms after it starts. It is cancelled and
     * cleared before each new advertisement, so at most one stop is pending.
     */
    public Timer bluetoothRadioTimer;

    @Override
    public void findView(View view) {
        message_list = view.findViewById(R.id.message_list);
        empty_view = view.findViewById(R.id.empty_view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        add_delimit = view.findViewById(R.id.add_delimit);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        dataSave = new ListDataSave(getContext(), "zalo");
        mStringBts = new String[2];
        mStringBts[1] = getContext().getString(R.string.queding);
        mStringBts[0] = getContext().getString(R.string.quxiao);
        messageBeanList = new ArrayList<>();
        // Binds title and time for each row and gives the row's control icon a click handler that
        // drives playback.
        adapter = new com.seltanix.zalo.common.adapter.CommonAdapter(getContext(), messageBeanList, R.layout.delimit_item) {
            @Override
            public void convert(com.seltanix.zalo.common.adapter.ViewHolder holder, int pos, Object item) {
                holder.setText(R.id.title, messageBeanList.get(pos).getTitle());
                holder.setText(R.id.time, messageBeanList.get(pos).getTime());
                ImageView view = (ImageView) holder.getView(R.id.control_delimit);
                view.setOnClickListener(v -> {
                    // The icon doubles as play state: bofang is shown while playing. A tap on it
                    // pauses and shows zanting, and a tap on zanting resumes.
                    if (view.getDrawable().getConstantState().equals(getResources().getDrawable(R.mipmap.bofang).getConstantState())) {
                        isAlive = false;
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.zanting));
                    } else {
                        isAlive = true;
                        view.setImageDrawable(getResources().getDrawable(R.mipmap.bofang));
                    }

                    // Tapping a different row always starts it from step 0, whatever the toggle
                    // above chose, and puts the previously playing row's icon back to zanting.
                    if (nowItem != pos) {
                        isAlive = false;
                        if (nowItem != -1) {
                            lastBtn.setImageDrawable(getResources().getDrawable(R.mipmap.zanting));
                        }
                        nowItem = pos;
                        lastBtn = view;
                        playTap = 0;
                        // Saved steps come back from ListDataSave as Doubles (the list type is erased).
                        nowDelimit = new ArrayList<>();
                        for (Object step : messageBeanList.get(nowItem).getData()) {
                            nowDelimit.add(((Number) step).intValue());
                        }
                        // Set only after nowDelimit is rebuilt, so a tick never reads a
                        // half-filled step list.
                        isAlive = true;
                    }
                });
            }
        };
        message_list.setAdapter(adapter);
        // Starts a refresh; the refresh listener set in initEvents loads the rows through
        // getMessageList.
        refreshLayout.autoRefresh();

        //BroadcastReceiver
        intentFilter = new IntentFilter();
        // A broadcast with this action makes LocalReceiver start a refresh.
        intentFilter.addAction("RefuseDelimit");
        localReceiver = new LocalReceiver();
        // Registered on the activity here and unregistered in onDestroyView.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void run() {
        // Stops once this thread is no longer the fragment's current playback thread
        while (Thread.currentThread() == thread) {
            // Only posts message 0. The step itself is sent in handler on its looper thread, not
            // on this sleeping thread.
            handler.sendEmptyMessage(0);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop condition alone decides whether the thread
                // keeps ticking.
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds messageBeanList from storage and ends the refresh indicator. Called from the
     * refresh listener.
     */
    public final void getMessageList() {
        AllFrequency = dataSave.getDataList("AllFrequency");
        // With nothing stored yet, a fresh empty map is used. It is written to storage on the next
        // rename or delete.
        if (AllFrequency.isEmpty()) {
            allFrequencyArr = new HashMap<>();
        } else {
            allFrequencyArr = AllFrequency.get(0);
        }
        messageBeanList.clear();

        // Each title under each time becomes its own row. For example, a time entry holding titles
        // A and B yields two rows that share that time.
        if (allFrequencyArr.size() > 0) {
            empty_view.setVisibility(View.GONE);
            //加入数据

            for (Map.Entry<String, Map<String, List<Integer>>> entry : allFrequencyArr.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                Map<String, List<Integer>> valArr = entry.getValue();
                for (Map.Entry<String,
                        List<Integer>> entry1 : valArr.entrySet()) {
                    messageBeanList.add(new DelimitBean(entry.getKey(), entry1.getKey(), entry1.getValue()));
                }
            }

            //循环遍历比较两个时间大小,按照时间由近及远排序
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Exchange sort: for each i, any later row with a newer time is swapped into i. For
            // times 1, 3, 2: i=0 swaps with 3 giving 3, 1, 2, then i=1 swaps with 2 giving 3, 2,
            // 1. A time that fails to parse gives null, so that comparison is skipped and no swap
            // happens.
            for (int i = 0; i < messageBeanList.size() - 1; i++) {
                for (int j = i + 1; j < messageBeanList.size(); j++) {
                    ParsePosition pos1 = new ParsePosition(0);
                    ParsePosition pos2 = new ParsePosition(0);
                    Date d1 = sdf.parse(messageBeanList.get(i).getTime(), pos1);
                    Date d2 = sdf.parse(messageBeanList.get(j).getTime(), pos2);
                    if (d1 != null && d2 != null) {
                        if (d1.before(d2)) {
                            DelimitBean temp = messageBeanList.get(i);
                            messageBeanList.set(i, messageBeanList.get(j));
                            messageBeanList.set(j, temp);
                        }
                    }

                }
            }

            refreshLayout.finishRefresh();
            adapter.notifyDataSetChanged();
        } else {
            // An empty map still ends the refresh and notifies the adapter, so rows cleared above
            // disappear and the empty view shows instead.
            refreshLayout.finishRefresh();
            adapter.notifyDataSetChanged();
            empty_view.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void initEvents() {
        // Before opening DelimitActivity, tells the device to stop and then resets local playback.
        add_delimit.setOnClickListener(v -> {
            // With noBleBluetooth set, commands go out as advertisements through BeaconManager;
            // otherwise they go as writes to MyApplication.bleDevice.
            if (MyApplication.noBleBluetooth) {
                BeaconManager.getInstance().stopAdvertising();
                if (bluetoothRadioTimer != null) {
                    bluetoothRadioTimer.cancel();
                    bluetoothRadioTimer = null;
                }

                // Command "00" is advertised for one second, using the same cancel-then-schedule
                // steps as handler.
                byte[] startCommand = BleUtil.getBleCommand("00");
                BeaconManager.getInstance().startAdvertising(255, startCommand);
                if (bluetoothRadioTimer == null) {
                    bluetoothRadioTimer = new Timer();
                    bluetoothRadioTimer.schedule(new TimerTask() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void run() {
                            BeaconManager.getInstance().stopAdvertising();
                        }
                    }, 1000);
                }
            } else {
                // Second byte 0, where handler sends 0x01 with each step.
                byte[] writeRequestBytes = {0, 0};
                BleManager.getInstance().write(
                        MyApplication.bleDevice,
                        "0000aaa0-0000-1000-8000-00805f9b34fb",
                        "0000aaa1-0000-1000-8000-00805f9b34fb",
                        writeRequestBytes,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e("ddd", "发送数据成功");

                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                // 发送数据到设备失败
                            }
                        });
            }
            isAlive = false;
            playTap = 0;
            // lastBtn is only set while nowItem is not -1, hence the check.
            if (nowItem != -1) {
                lastBtn.setImageDrawable(getResources().getDrawable(R.mipmap.zanting));
                nowItem = -1;
            }
            startActivity(new Intent(getContext(), DelimitActivity.class));
        });

        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            getMessageList();
        });

        // A long press offers rename or delete. itemTime is the storage key of the pressed row's
        // time entry.
        message_list.setOnItemLongClickListener((parent, v, position, id) -> {
            final String itemTime;
            itemTime = messageBeanList.get(position).getTime();

            String[] devicemStringItems = {
                    getString(R.string.rename_device),
                    getString(R.string.delete_delimit)
            };
            final ActionSheetDialog dialog = new ActionSheetDialog(getContext(), devicemStringItems, null);
            dialog.lvBgColor(getResources().getColor(R.color.colorWhite));
            dialog.isTitleShow(false).show();
            dialog.layoutAnimation(null);
            dialog.cornerRadius(10);
            dialog.itemTextColor(getResources().getColor(R.color.dialog_color));
            dialog.cancelText(getResources().getString(R.string.cancel));
            dialog.cancelText(getResources().getColor(R.color.colorDarkGrey));
            // positionN indexes devicemStringItems: 0 is rename, 1 is delete.
            dialog.setOnOperItemClickL((parent1, view1, positionN, id1) -> {
                if (positionN == 0) {
                    final EditDialog nickNameDialog = new EditDialog(getContext());
                    nickNameDialog.mTitleTv.setText(R.string.rename_delimit_title);
                    nickNameDialog.mMsgEt.setHint(R.string.rename_delimit_tip);
                    // Names are limited to 8 characters.
                    nickNameDialog.mMsgEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    nickNameDialog.mNegBtn.setText(R.string.quxiao);
                    nickNameDialog.mPosBtn.setText(R.string.queding);
                    nickNameDialog.mTitleTv.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                    nickNameDialog.mNegBtn.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                    nickNameDialog.mPosBtn.setTextColor(getResources().getColor(R.color.dialog_color));
                    nickNameDialog.show();
                    nickNameDialog.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                        @Override
                        public void posClickListener(String text) {
                            // An empty name is rejected with a toast and storage is left
                            // unchanged.
                            if (TextUtils.isEmpty(text)) {
                                Toast.makeText(getContext(), R.string.rename_delimit_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Map<String, List<Integer>> nowNode = allFrequencyArr.get(itemTime);
                                // Drops the old title, then puts the steps under the new title
                                // inside the same time entry.
                                nowNode.remove(messageBeanList.get(position).getTitle());
                                nowNode.put(text, messageBeanList.get(position).getData());

                                // Puts the same map back and saves it as the one-element list
                                // described for AllFrequency.
                                allFrequencyArr.put(itemTime, nowNode);
                                AllFrequency.clear();
                                AllFrequency.add(allFrequencyArr);
                                dataSave.setDataList("AllFrequency", AllFrequency);
                                // The bean is updated in place, so the row keeps its position
                                // without a reload.
                                messageBeanList.get(position).setTitle(text);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void negCliclListener(String text) {
                        }
                    });
                } else if (positionN == 1) {
                    // showTipDialog replaces the dialog field. Inside these lambdas, this is the
                    // fragment, so this.dialog is that NormalDialog, while plain dialog is the
                    // action sheet.
                    showTipDialog(getString(R.string.delete_device_tip3) + messageBeanList.get(position).getTitle() + getString(R.string.delete_device_tip2));

                    // Left button only dismisses; right button performs the delete.
                    this.dialog.setOnBtnClickL(() -> {
                        this.dialog.dismiss();
                    }, () -> {
                        this.dialog.dismiss();
                        // Removes only this title from its time entry, and the time entry itself
                        // once no title is left under it.
                        Map<String, List<Integer>> timeNode = allFrequencyArr.get(itemTime);
                        timeNode.remove(messageBeanList.get(position).getTitle());
                        if (timeNode.isEmpty()) {
                            allFrequencyArr.remove(itemTime);
                        }
                        AllFrequency.clear();
                        AllFrequency.add(allFrequencyArr);
                        dataSave.setDataList("AllFrequency", AllFrequency);
                        messageBeanList.remove(position);
                        // Removing a row at or before the playing one drops or shifts its index,
                        // so playback stops rather than running under the wrong position. For
                        // example, with row 3 playing, deleting row 1 moves the playing row to
                        // position 2.
                        if (nowItem != -1 && position <= nowItem) {
                            isAlive = false;
                            playTap = 0;
                            lastBtn.setImageDrawable(getResources().getDrawable(R.mipmap.zanting));
                            nowItem = -1;
                        }
                        adapter.notifyDataSetChanged();
                        if (messageBeanList.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Closes the action sheet right after either choice; the rename and confirm
                // dialogs were shown separately.
                dialog.dismiss();
            });
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
    }

    @Override
    public int setViewId() {
        return R.layout.delimit_list_layout;
    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Each message from run sends at most one step.
     */
    public Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAlive) {
                int sss = nowDelimit.get(playTap);
                if (sss != -1) {
                    if (MyApplication.noBleBluetooth) {
                        // In advertising mode nothing is sent while isBackstage is set, but
                        // playTap still advances below.
                        if (!MyApplication.isBackstage) {
                            BeaconManager.getInstance().stopAdvertising();
                            if (bluetoothRadioTimer != null) {
                                bluetoothRadioTimer.cancel();
                                bluetoothRadioTimer = null;
                            }
                            // Step value picks the command. For example, step 0 sends "11", step 8
                            // sends "19", and any other value, such as 9, sends "20".
                            switch (nowDelimit.get(playTap) + "") {
                                case "0":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("11"));
                                    break;
                                case "1":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("12"));
                                    break;
                                case "2":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("13"));
                                    break;
                                case "3":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("14"));
                                    break;
                                case "4":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("15"));
                                    break;
                                case "5":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("16"));
                                    break;
                                case "6":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("17"));
                                    break;
                                case "7":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("18"));
                                    break;
                                case "8":
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("19"));
                                    break;
                                default:
                                    BeaconManager.getInstance().startAdvertising(255, BleUtil.getBleCommand("20"));
                                    break;
                            }
                            // The timer was cleared above, so a stop is always scheduled 1000 ms
                            // ahead. Ticks arrive every 400 ms and cancel it first, so the
                            // advertisement only ends by timer once ticks stop sending.
                            if (bluetoothRadioTimer == null) {
                                bluetoothRadioTimer = new Timer();
                                bluetoothRadioTimer.schedule(new TimerTask() {
                                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void run() {
                                        BeaconManager.getInstance().stopAdvertising();
                                    }
                                }, 1000);
                            }
                        }
                    } else if (MyApplication.bleDevice != null) {
                        // The step becomes the first byte. For example, step 3 is written as {3,
                        // 1}; the cast keeps the low 8 bits.
                        byte[] writeRequestBytes = {(byte) sss, 0x01};
                        BleManager.getInstance().write(
                                MyApplication.bleDevice,
                                "0000aaa0-0000-1000-8000-00805f9b34fb",
                                "0000aaa1-0000-1000-8000-00805f9b34fb",
                                writeRequestBytes,
                                new BleWriteCallback() {
                                    @Override
                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                        Log.e("ddd", "发送数据成功");

                                    }

                                    @Override
                                    public void onWriteFailure(BleException exception) {
                                        // 发送数据到设备失败
                                    }
                                });
                    }


                }

                // With 4 steps, playTap runs 0, 1, 2, 3, 0 and so on.
                if (playTap == nowDelimit.size() - 1) {
                    playTap = 0;
                } else {
                    playTap++;
                }
            }
        }
    };

    /**
     * Builds and shows the confirmation dialog. Callers attach button handlers afterwards through
     * the dialog field.
     */
    public final void showTipDialog(String text) {
        dialog = new NormalDialog(getContext());
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(getContext().getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(getContext().getResources().getColor(R.color.colorDarkGrey),
                        getContext().getResources().getColor(R.color.dialog_color))
                .content(text)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        // Touching outside does not close it, so the user has to pick a button.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Starts the playback thread once the fragment is visible and no thread is running.
     */
    @Override
    public void loadData() {
        if (getUserVisibleHint() && thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Any matching broadcast calls autoRefresh, which reaches getMessageList through the refresh
     * listener.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every "RefuseDelimit" broadcast, whatever extras the intent carries.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Stops ticks and the run loop, and unregisters the receiver registered in init.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before thread so a tick still queued in handler sends nothing.
        isAlive = false;
        thread = null;
        getActivity().unregisterReceiver(localReceiver);
    }

    /**
     * Hiding the page stops the device and playback; showing it starts a new ticking thread if
     * none is running.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips all of this until the fragment is attached, when getActivity and resources are not
        // yet available.
        if (isAdded()) {
            if (!isVisibleToUser) {
                // Same stop sequence as the add button: command "00" advertised for one second, or
                // bytes {0, 0} written to the device.
                if (MyApplication.noBleBluetooth) {
                    BeaconManager.getInstance().stopAdvertising();
                    if (bluetoothRadioTimer != null) {
                        bluetoothRadioTimer.cancel();
                        bluetoothRadioTimer = null;
                    }

                    byte[] startCommand = BleUtil.getBleCommand("00");
                    BeaconManager.getInstance().startAdvertising(255, startCommand);
                    if (bluetoothRadioTimer == null) {
                        bluetoothRadioTimer = new Timer();
                        bluetoothRadioTimer.schedule(new TimerTask() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                BeaconManager.getInstance().stopAdvertising();
                            }
                        }, 1000);
                    }
                } else {
                    byte[] writeRequestBytes = {0, 0};
                    BleManager.getInstance().write(
                            MyApplication.bleDevice,
                            "0000aaa0-0000-1000-8000-00805f9b34fb",
                            "0000aaa1-0000-1000-8000-00805f9b34fb",
                            writeRequestBytes,
                            new BleWriteCallback() {
                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e("ddd", "发送数据成功");

                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    // 发送数据到设备失败
                                }
                            });
                }
                isAlive = false;
                playTap = 0;
                // Restores the playing row's icon and clears the selection, so returning to the
                // page starts with nothing playing.
                if (nowItem != -1) {
                    lastBtn.setImageDrawable(getResources().getDrawable(R.mipmap.zanting));
                    nowItem = -1;
                }
                // Nulling the field ends the run loop; the next visible hint starts a fresh
                // thread.
                thread = null;
            } else {
                if (thread == null) {
                    thread = new Thread(this);
                    thread.start();
                }
            }
        }
    }

}
