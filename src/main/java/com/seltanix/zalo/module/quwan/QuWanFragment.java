/*
 * Shows the user's devices in a two-column grid and connects to a Bluetooth LE device when one is
 * tapped. The rows are rebuilt from deviceArr, a map from device key to attribute map, which is
 * saved as the single element of the "AllDevice" list after each change. Keys are either the three
 * fixed local names (vibrator_egg, vibrator_spear, masturbation_cup) or server barcodes; server
 * data comes from getDeviceList, the "updateDeviceList" broadcast and the "DeviceUpdate"
 * broadcast. A tap checks permissions and Bluetooth state, then either opens Function at once or
 * scans, connects and subscribes. Before Function starts, the tap sets the static fields
 * MyApplication.whichDevice, noBleBluetooth and bleDevice.
 */
package com.seltanix.zalo.module.quwan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.cunoraz.gifview.library.GifView;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.Function;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.adapter.DeviceAdapter;
import com.seltanix.zalo.common.bean.Device;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.DialogUtil;
import com.seltanix.zalo.common.utils.EditDialog;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuWanFragment extends BaseFragment {
    /**
     * The device grid. It is hidden and replaced by addDeviceTip whenever deviceArr ends up empty,
     * and shown again when the first device is added.
     */
    public RecyclerView recyclerView;
    /**
     * The rows behind the adapter. The same list object given to DeviceAdapter in init is cleared
     * and refilled in place, then notifyDataSetChanged is called, so assigning a new list here
     * would leave the adapter showing the old one.
     */
    public List<Device> deviceList = new ArrayList<>();
    public DeviceAdapter adapter;
    public GifView cristinaDevice;
    public ImageButton addDevice;
    public ListDataSave dataSave;
    /**
     * The persisted wrapper read from and written to "AllDevice". After each change it holds
     * exactly one element, deviceArr, through clear(), add(deviceArr) and setDataList.
     */
    public List<Map<String, Map<String, String>>> trainFinishArr;
    /**
     * Key to attribute map. Local entries carry device_name, Title and Wireless; server entries
     * carry deviceid, Title, Pics, Func, ClassicId and Wireless. A key containing "_" is handled
     * locally and a key without one goes through the server on rename and delete.
     */
    public Map<String, Map<String, String>> deviceArr;
    /**
     * The first scan result whose name passes the filter in onScanning. It is set to null before
     * each scan so the scan timeout can tell whether anything was found.
     */
    public BleDevice connectBleDevice;
    /** Failed connects to connectBleDevice since the scan picked it. */
    public int connectFailures;
    /**
     * The dialog button labels passed to showTipDialog, filled in init with R.string.quxiao at
     * index 0 and R.string.queding at index 1.
     */
    public String[] mStringBts;
    /**
     * The NormalDialog last built by showTipDialog. The delete flow sets its button listeners
     * right after showTipDialog returns.
     */
    public NormalDialog dialog;
    public TextView deviceTitle;
    /**
     * The HUD last created by showProgress. It is dismissed on connect success, on connect failure
     * and when the scan times out with no match.
     */
    public KProgressHUD kProgressHUD;
    /**
     * A one-shot 3-second scan timeout. onScanning cancels it and sets it to null when a match
     * arrives, so the timeout branch does not also run.
     */
    public Timer scanTimer;
    /**
     * Index of the last tapped row. It is kept in a field so onActivityResult can resume with the
     * same row after the enable-Bluetooth prompt returns.
     */
    public int devicePosition;
    public RelativeLayout addDeviceTip;
    /**
     * The last notification payload as uppercase hex, the text that notifyKegel parses into the
     * pressure value.
     */
    public String hexString;
    /**
     * Handles "QuWanAction" and "updateDeviceList"; registered in init and unregistered in
     * onDestroyView.
     */
    public LocalReceiver localReceiver;
    public IntentFilter intentFilter;
    /**
     * Handles "DeviceUpdate", which adds one server device by barcode; it is paired with
     * intentFilter2 the same way.
     */
    public LocalReceiver2 localReceiver2;
    public IntentFilter intentFilter2;


    /**
     * Looks up the grid, the add button, the title and the empty-state tip in the fragment's root
     * view. init and initEvents use these fields, so they have to be bound before either of them
     * runs.
     */
    @Override
    public void findView(View view) {
        recyclerView = view.findViewById(R.id.device_list);
        cristinaDevice = view.findViewById(R.id.cristina_device);
        addDevice = view.findViewById(R.id.add_device);
        deviceTitle = view.findViewById(R.id.deviceTitle);
        addDeviceTip = view.findViewById(R.id.addDeviceTip);
        deviceTitle = view.findViewById(R.id.deviceTitle);

    }


    /**
     * Layout inflated for this fragment; findView looks its views up by id.
     */
    @Override
    public int setViewId() {
        return R.layout.fragment_qu_wan;
    }

    /**
     * Restores the saved device map, builds the first rows, then either refreshes from the server
     * or, for a visitor, prunes to local devices. After that it sets up the grid and adapter and
     * registers both receivers.
     */
    @Override
    public void init(Bundle savedInstanceState) {


        // Sets light status-bar text for this screen. LocalReceiver applies the same call again
        // when "QuWanAction" arrives.
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(false)
                .init();


        // Opens the "zalo" store that holds the persisted device list under the key "AllDevice".
        dataSave = new ListDataSave(getContext(), "zalo");
        mStringBts = new String[2];
        mStringBts[1] = getContext().getString(R.string.queding);
        mStringBts[0] = getContext().getString(R.string.quxiao);

        // When nothing has been saved yet, deviceArr starts as a fresh map and trainFinishArr
        // keeps the empty list it was read into. Otherwise the first saved element becomes
        // deviceArr, so earlier renames and additions carry over.
        trainFinishArr = dataSave.getDataList("AllDevice");
        if(trainFinishArr.isEmpty()){
            deviceArr = new HashMap<>();
        }else {
            deviceArr = trainFinishArr.get(0);
        }

        // Only the three fixed keys produce rows at this point. Each row gets a bundled icon,
        // wireless "2.4g", and the stored device_name passed as both the first and the last
        // argument. Barcode entries first appear when getDeviceList rebuilds the list.
        for (String s : deviceArr.keySet()) {
            switch (s) {
                case "vibrator_egg":
                    deviceList.add(new Device(deviceArr.get("vibrator_egg").get("device_name"), R.mipmap.ic_device_wendy, "vibrator_egg", "2.4g",deviceArr.get("vibrator_egg").get("device_name")));
                    break;
                case "vibrator_spear":
                    deviceList.add(new Device(deviceArr.get("vibrator_spear").get("device_name"), R.mipmap.ic_device_mona, "vibrator_spear", "2.4g",deviceArr.get("vibrator_spear").get("device_name")));
                    break;
                case "masturbation_cup":
                    deviceList.add(new Device(deviceArr.get("masturbation_cup").get("device_name"), R.mipmap.ic_device_biu, "masturbation_cup", "2.4g",deviceArr.get("masturbation_cup").get("device_name")));
                    break;
            }

        }


        // Signed-in users get a fresh server list and assistant id. A visitor sees a timed notice
        // and keeps only local devices. The pruned map is not saved in this branch; the next
        // setDataList call writes it out.
        if(!MyApplication.isVisitorsLogin){
            getDeviceList();

            getAssistant();
        }else {
            DialogUtil.dialogTimeout(getContext(), getContext().getResources().getString(R.string.djmode),null);
            if (!deviceArr.isEmpty()) {
                // Collects the keys into a separate list before removing any. Removing from the
                // map while looping over its keySet would throw ConcurrentModificationException.
                List<String> listRemove=new ArrayList<>();
                for (String s : deviceArr.keySet()) {
                    listRemove.add(s);
                }
                for (String s : listRemove) {
                    // The test uses contains rather than equals, so a key that merely includes one
                    // of the fixed names, such as "vibrator_egg2", is kept too.
                    if (!s.contains("vibrator_egg") && !s.contains("vibrator_spear") && !s.contains("masturbation_cup")) {
                        deviceArr.remove(s);
                    }
                }
            }
            // With nothing left to show, the grid is swapped for the add-device tip.
            if (deviceArr.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                addDeviceTip.setVisibility(View.VISIBLE);
            }
        }

        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The adapter gets deviceList itself; every later rebuild mutates that same list.
        adapter = new DeviceAdapter(getContext(), deviceList);
        recyclerView.setAdapter(adapter);


        // Both actions go to one receiver; LocalReceiver branches on the action name.
        intentFilter = new IntentFilter();
        intentFilter.addAction("QuWanAction");
        intentFilter.addAction("updateDeviceList");

        localReceiver = new LocalReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        // onDestroyView unregisters it, so the two calls must stay paired.
        getActivity().registerReceiver(localReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);


        // A separate filter and receiver handle the single-device "DeviceUpdate" broadcast.
        intentFilter2 = new IntentFilter();
        intentFilter2.addAction("DeviceUpdate");


        localReceiver2 = new LocalReceiver2();
        getActivity().registerReceiver(localReceiver2, intentFilter2,Context.RECEIVER_NOT_EXPORTED);



    }



    @Override
    public void loadData() {

    }


    /**
     * 网络请求获取设备列表
     */
    public final void getDeviceList(){
        // Fetches the account's devices from a URL produced at call time by
        // EncryptionDecryption.decode. It merges them into deviceArr keyed by barcode, saves, and
        // rebuilds the rows. A missing field throws JSONException, which is caught and leaves both
        // the map and the list untouched.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1ZJXHLNGSsXGanOgctFL/i5sLdwN3giknt460jY5meJM"),true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {
                try {
                    // The reply holds a "response" object with result and msg and, on success, a
                    // "deviceList" array at the top level.
                    JSONObject jsonObject1 = new JSONObject(responseData);
                    JSONObject response = jsonObject1.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if(result){
                        JSONArray jsonArray = jsonObject1.getJSONArray("deviceList");
                        // Drops every non-local key before merging, so a device no longer in the
                        // server list disappears while local devices stay. Example: the map
                        // {vibrator_egg, X} with a server list [Y] becomes {vibrator_egg, Y}.
                        if(!deviceArr.isEmpty()){
                            List<String> listRemove=new ArrayList<>();
                            for (String s : deviceArr.keySet()) {
                                listRemove.add(s);
                            }
                            for (String s : listRemove) {
                                if(!s.contains("vibrator_egg") && !s.contains("vibrator_spear")&& !s.contains("masturbation_cup")){
                                    deviceArr.remove(s);
                                }
                            }
                        }
                        // Each element becomes an attribute map stored under its BarCode. The int
                        // Id is turned into text by concatenation (42 becomes "42"), and ClassicId
                        // keeps its JSON array text. A barcode listed twice keeps the later
                        // element.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            Map<String,String> deviceMap = new HashMap<>();
                            deviceMap.put("deviceid", jsonObject.getInt("Id")+"");
                            deviceMap.put("Title", jsonObject.getString("Title"));
                            deviceMap.put("Pics", jsonObject.getString("Pics"));
                            deviceMap.put("Func", jsonObject.getString("Func"));
                            deviceMap.put("ClassicId", jsonObject.getJSONArray("ClassicId").toString());
                            deviceMap.put("Wireless", jsonObject.getString("Wireless"));
                            deviceArr.put(jsonObject.getString("BarCode"),deviceMap);

                        }
                        // Saves the merged map as the single element of "AllDevice" before the UI
                        // is touched.
                        trainFinishArr.clear();
                        trainFinishArr.add(deviceArr);
                        dataSave.setDataList("AllDevice",trainFinishArr);
                        if(!deviceArr.isEmpty()){
                            recyclerView.setVisibility(View.VISIBLE);
                            addDeviceTip.setVisibility(View.GONE);
                            deviceList.clear();
                            // Fixed keys get a bundled icon. Every other key becomes a Device
                            // built through setters, with which_device set to the barcode; the tap
                            // handler later tests that value for the fixed names. Rows follow the
                            // map's key order, not the order the server sent.
                            for (String s : deviceArr.keySet()) {
                                switch (s){
                                    case "vibrator_egg":
                                        deviceList.add(new Device(deviceArr.get("vibrator_egg").get("device_name"), R.mipmap.ic_device_wendy, "vibrator_egg", "2.4g",deviceArr.get("vibrator_egg").get("device_name")));
                                        break;
                                    case "vibrator_spear":
                                        deviceList.add(new Device(deviceArr.get("vibrator_spear").get("device_name"), R.mipmap.ic_device_mona, "vibrator_spear", "2.4g",deviceArr.get("vibrator_spear").get("device_name")));
                                        break;
                                    case "masturbation_cup":
                                        deviceList.add(new Device(deviceArr.get("masturbation_cup").get("device_name"), R.mipmap.ic_device_biu, "masturbation_cup", "2.4g",deviceArr.get("masturbation_cup").get("device_name")));
                                        break;
                                    default:
                                        Device device = new Device();
                                        device.setDeviceid(deviceArr.get(s).get("deviceid"));
                                        device.setTitle(deviceArr.get(s).get("Title"));
                                        device.setPics(deviceArr.get(s).get("Pics"));
                                        device.setFunc(deviceArr.get(s).get("Func"));
                                        device.setWireless(deviceArr.get(s).get("Wireless"));
                                        device.setWhich_device(s);
                                        deviceList.add(device);
                                        break;
                                }

                            }
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            addDeviceTip.setVisibility(View.VISIBLE);
                        }
                        // Runs in both branches so the grid matches deviceArr even when it was
                        // emptied.
                        adapter.notifyDataSetChanged();
                    }else {
                        // The server reported failure, so its own message is shown and the local
                        // data stays as it was.
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e,String responseData) {
                // After detach getActivity() is null, so the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Request code 100 comes from the enable-Bluetooth prompt started by the tap handler. On
     * RESULT_OK it repeats the tap's branching for the row saved in devicePosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // A "ble" row: noBleBluetooth is cleared and whichDevice recorded. An existing
                // connection opens Function directly; otherwise the HUD is shown, connectBleDevice
                // cleared, and the permission check leads to a scan.
                if (deviceList.get(devicePosition).getWireless().equals("ble")) {
                    MyApplication.noBleBluetooth = false;
                    MyApplication.whichDevice = deviceList.get(devicePosition).getWhich_device();
                    if (MyApplication.bleDevice != null) {
                        Intent gotoFunction = new Intent(getContext(), Function.class);
                        startActivity(gotoFunction);
                    } else {
                        showProgress(getString(R.string.connect_now));
                        connectBleDevice = null;
                        checkPermissions();
                    }

                } else {
                    // A row that is not "ble": a key without any fixed name opens Function with
                    // noBleBluetooth set and no connection. A fixed key follows the same
                    // connect-or-open path as a "ble" row.
                    MyApplication.whichDevice = deviceList.get(devicePosition).getWhich_device();

                    if (!MyApplication.whichDevice.contains("vibrator_egg") && !MyApplication.whichDevice.contains("vibrator_spear") && !MyApplication.whichDevice.contains("masturbation_cup")) {
                        MyApplication.noBleBluetooth = true;
                        Intent gotoFunction = new Intent(getContext(), Function.class);
                        startActivity(gotoFunction);
                    } else {
                        MyApplication.noBleBluetooth = false;
                        if (MyApplication.bleDevice != null) {
                            Intent gotoFunction = new Intent(getContext(), Function.class);
                            startActivity(gotoFunction);
                        } else {
                            showProgress(getString(R.string.connect_now));
                            connectBleDevice = null;
                            checkPermissions();
                        }

                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user declined to turn Bluetooth on, so only a toast appears.
                Toast.makeText(getContext(), getString(R.string.fefused_open_blue), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Starts a scan when getRequestPermissions (request code 1002) returns true. From API 31 only
     * the three newer Bluetooth permissions are requested. Below API 31 the legacy Bluetooth and
     * both location permissions are requested, after first making sure the GPS provider is on.
     */
    @SuppressLint("MissingPermission")
    public final void checkPermissions() {

        String[] permissions = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            //GPS未打开时提示用户并返回
            boolean isGpsFalse = checkGPSIsOpen();
            // isGpsFalse holds checkGPSIsOpen's result, so true means GPS is on. When it is false
            // the method returns after a long toast and starts no scan.
            if (!isGpsFalse) {
                String strMsg = getString(R.string.gpsNotifyMsg);
                ToastUtil.toastLongMessage(strMsg);
                return;
            }
        }
        if (getRequestPermissions(1002, permissions, getActivity().getString(R.string.permission_content))) {
            startScan();
        }

    }


    /**
     * Reports whether the GPS provider is enabled; it returns false when no LocationManager is
     * available.
     */
    public final boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void startScan() {

        // Scans with a callback whose other methods do nothing; onScanning does all the work.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Takes the first device whose name contains "KGL" or "WB"; "WB-01" matches and
                // unnamed devices are skipped. It resets the retry count to 0, stops the scan and
                // the timeout, and then connects.
                if (bleDevice.getName() != null && (bleDevice.getName().contains("KGL") || bleDevice.getName().contains("WB"))) {
                    connectBleDevice = bleDevice;
                    connectFailures = 0;
                    BleManager.getInstance().cancelScan();
                    if (scanTimer != null) {
                        scanTimer.cancel();
                        scanTimer = null;
                    }
                    connectMyDevice();
                }

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });

        // After 3000 ms the Timer thread hands off to the UI thread, since views and startActivity
        // need it. The scan is cancelled there. With no match, the HUD is dismissed; a key without
        // any fixed name gets an error toast, while a fixed key opens Function with noBleBluetooth
        // set.
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skipped after the fragment detaches, because runOnUiThread needs the activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        BleManager.getInstance().cancelScan();
                        if (connectBleDevice == null) {
                            if (kProgressHUD != null) {
                                kProgressHUD.dismiss();
                            }
                            if (!MyApplication.whichDevice.contains("vibrator_egg") && !MyApplication.whichDevice.contains("vibrator_spear") && !MyApplication.whichDevice.contains("masturbation_cup")) {

                                Toast.makeText(getContext(), R.string.kegel_bluetooth_error2, Toast.LENGTH_SHORT).show();
                            } else {
                                MyApplication.noBleBluetooth = true;
                                Intent intentFunction = new Intent(getContext(), Function.class);
                                startActivity(intentFunction);
                            }

                        }
                    });
                }
            }
        }, 3000);
    }

    /**
     * 连接设备
     */
    public final void connectMyDevice() {
        // Connects to connectBleDevice, which the caller must set first. onConnectFail calls this
        // method again, and that retry relies on connectFailures, which onScanning reset.
        BleManager.getInstance().connect( connectBleDevice,new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            // Worked count: failures 1, 2 and 3 each start another attempt, and the fourth failure
            // leaves ++connectFailures at 4, so it stops, giving four attempts in total.
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                // A failed attempt dismisses the progress HUD and starts a new connect to the same
                // device, at most three times after the scan picked it.
                if (++connectFailures <= 3)
                    connectMyDevice();

            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Publishes the device globally before Function starts, so Function sees it. It
                // then subscribes to notifications while this fragment is still alive.
                MyApplication.bleDevice = connectBleDevice;
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                Intent intentFunction = new Intent(getContext(), Function.class);
                startActivity(intentFunction);
                notifyKegel();

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Clears the shared device on any disconnect, so the next tap connects again. It
                // also broadcasts "Kegel_Ble_State" with tag 1 through the application instance,
                // reaching receivers outside this fragment.
                MyApplication.bleDevice = null;
                Intent intent = new Intent("Kegel_Ble_State");
                intent.putExtra("Kegel_Ble_Tag", 1);
                MyApplication.mInstance.sendBroadcast(intent);
            }


        });
    }


    public final void notifyKegel() {
        if (MyApplication.bleDevice != null) {
            // Subscribes to characteristic 0000bb11 of service 0000bb10 on the connected device;
            // when no device is connected it does nothing. Success and failure are only logged.
            BleManager.getInstance().notify(MyApplication.bleDevice, "0000bb10-0000-1000-8000-00805f9b34fb", "0000bb11-0000-1000-8000-00805f9b34fb", new BleNotifyCallback() {
                @Override
                public void onNotifySuccess() {
                    Log.e("dddd", "订阅成功");
                }

                @Override
                public void onNotifyFailure(BleException exception) {
                    Log.e("dddd", "订阅失败");
                }

                @Override
                public void onCharacteristicChanged(byte[] data) {

                    // Converts each payload to hex and reads it as one base-16 int. Example: bytes
                    // 0x01 0x2C give "012C", which is 300, sent as "PressureValue" in a
                    // "PressureBroadcast" intent. Integer.parseInt accepts at most 7FFFFFFF, so a
                    // longer payload or one starting at 0x80 or above throws
                    // NumberFormatException.
                    hexString = bytesToHexString(data);
                    Intent intent = new Intent("PressureBroadcast");
                    intent.putExtra("PressureValue", Integer.parseInt(hexString, 16));
                    getActivity().sendBroadcast(intent);

                }
            });
        }
    }


    /**
     * Builds two uppercase hex digits per byte, in order; an empty array gives "".
     */
    public static final String bytesToHexString(byte[] bArray) {
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // The 0xFF mask stops sign extension: byte 0xAB is -85 and would otherwise print as
            // ffffffab. With the mask it gives "ab", which becomes "AB".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Values below 16 print as one digit, so a "0" is prepended; 0x05 gives "5", then
            // "05".
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops notifications before disconnecting, then destroys the BLE manager and clears the
        // shared device, so the next screen starts without a connection.
        if (MyApplication.bleDevice != null) {
            BleManager.getInstance().stopNotify(MyApplication.bleDevice, "0000bb10-0000-1000-8000-00805f9b34fb", "0000bb11-0000-1000-8000-00805f9b34fb");
            BleManager.getInstance().disconnect(MyApplication.bleDevice);
            BleManager.getInstance().destroy();
            MyApplication.bleDevice = null;
        }
        // Unregisters both receivers registered in init; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(localReceiver);
        getActivity().unregisterReceiver(localReceiver2);
    }

    @Override
    public void initEvents() {

        // A visitor picks a local device from a sheet; a signed-in user opens ScanActivity to add
        // one.
        addDevice.setOnClickListener(v->{

            if(MyApplication.isVisitorsLogin){
                selectDevice();

            }else {

                Intent scanIntent = new Intent(getContext(),ScanActivity.class);
                startActivity(scanIntent);

            }


        });

        // Stores the tapped index first, so the enable-Bluetooth result can use it. The rest runs
        // only when ButtonUtils.isFastClick() returns true.
        adapter.setOnItemClickListener((view, position) -> {
            devicePosition = position;

            if (ButtonUtils.isFastClick()) {

                // The legacy Bluetooth permissions, or the three newer ones on API 31 and up.
                // Location is not requested here because checkPermissions handles it before
                // scanning.
                String permissions[] = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissions = new String[]{
                            Manifest.permission.BLUETOOTH_ADVERTISE,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                    };
                }
                // When getRequestPermissions returns false the handler stops. When the fragment is
                // detached the request is skipped and the handler goes on.
                if (getActivity() != null) {
                    if (!getRequestPermissions(1003, permissions, getResources().getString(R.string.permission_content))) {
                        return;
                    }
                }
                // With MyApplication.isOpenBluetooth set, the row is handled as in
                // onActivityResult. Otherwise a disabled adapter triggers the enable prompt with
                // request code 100. When the flag is false but Bluetooth reports enabled, neither
                // branch runs.
                if (MyApplication.isOpenBluetooth) {

                    // "ble" rows always go through the connect-or-open path, whatever their key.
                    if (deviceList.get(devicePosition).getWireless().equals("ble")) {
                        MyApplication.noBleBluetooth = false;
                        MyApplication.whichDevice = deviceList.get(devicePosition).getWhich_device();
                        if (MyApplication.bleDevice != null) {
                            Intent gotoFunction = new Intent(getContext(), Function.class);
                            startActivity(gotoFunction);
                        } else {
                            showProgress(getString(R.string.connect_now));
                            connectBleDevice = null;
                            checkPermissions();
                        }

                    } else {
                        MyApplication.whichDevice = deviceList.get(devicePosition).getWhich_device();
                        //vibrator_spear,vibrator_egg,masturbation_cup蓝牙连接
                        if (!MyApplication.whichDevice.contains("vibrator_egg") && !MyApplication.whichDevice.contains("vibrator_spear") && !MyApplication.whichDevice.contains("masturbation_cup")) {
                            MyApplication.noBleBluetooth = true;
                            Intent gotoFunction = new Intent(getContext(), Function.class);
                            startActivity(gotoFunction);

                        } else {
                            MyApplication.noBleBluetooth = false;
                            if (MyApplication.bleDevice != null) {
                                Intent gotoFunction = new Intent(getContext(), Function.class);
                                startActivity(gotoFunction);
                            } else {
                                showProgress(getString(R.string.connect_now));
                                connectBleDevice = null;
                                checkPermissions();
                            }
                        }
                    }

                } else if (!BleManager.getInstance().isBlueEnable()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 100);
                }
            }

        });

        // A long press offers rename (item 0) and delete (item 1).
        adapter.setOnItemLongClickListener((view, device_index) -> {

            String[] items ={getString(R.string.rename_device),getString(R.string.delete_device)};;

            final ActionSheetDialog dialog1 = new ActionSheetDialog(getContext(), items, null);
            dialog1.lvBgColor(getResources().getColor(R.color.colorWhite));
            dialog1.isTitleShow(false).show();
            dialog1.layoutAnimation(null);
            dialog1.cornerRadius(10);
            dialog1.itemTextColor(getResources().getColor(R.color.dialog_color));
            dialog1.cancelText(getResources().getString(R.string.cancel));
            // The two cancelText calls use different overloads: the first sets the label and the
            // second its colour.
            dialog1.cancelText(getResources().getColor(R.color.colorDarkGrey));
            dialog1.setOnOperItemClickL((parent, view1, reposition, id) -> {

               // Rename opens an edit dialog whose input is capped at 8 characters by the
               // LengthFilter.
               if(reposition == 0){

                   /**
                    * 重命名设备名称
                    */
                    EditDialog editDialog1 = new EditDialog(getContext());
                    editDialog1.mTitleTv.setText(R.string.rename_device_title);
                    editDialog1.mMsgEt.setHint(R.string.rename_device_tip);
                    editDialog1.mMsgEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
                    editDialog1.mNegBtn.setText(R.string.quxiao);
                    editDialog1.mPosBtn.setText(R.string.queding);
                    editDialog1.mTitleTv.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                    editDialog1.mNegBtn.setTextColor(getResources().getColor(R.color.colorDarkGrey));
                    editDialog1.mPosBtn.setTextColor(getResources().getColor(R.color.dialog_color));
                    editDialog1.show();
                    editDialog1.setOnPosNegClickListener(new EditDialog.OnPosNegClickListener() {
                        @Override
                        public void posClickListener(String inputText) {
                            // An empty name only shows a toast and changes nothing.
                            if(TextUtils.isEmpty(inputText)){
                                Toast.makeText(getContext(), R.string.rename_device_error, Toast.LENGTH_SHORT).show();
                            }else {

                                Device device = deviceList.get(device_index);
                                // A key without "_" is a server barcode, so the server is renamed
                                // first. All three fixed local keys contain "_", so they are
                                // renamed locally in the else branch.
                                if(!device.getWhich_device().contains("_")){
                                    try {
                                        // The title is URL-encoded as UTF-8, so "my toy" is sent
                                        // as "my+toy". UTF-8 is a charset every Java platform
                                        // supports, so the catch below is not expected to run.
                                        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1ZQcl3XocjU+Tm4gE0uDHKe93umXJCy35IfnwhKGwWiw") + "&deviceid=" + device.getDeviceid() + "&title=" + URLEncoder.encode(inputText,"utf-8"),true, new HttpRequestUtil.ResponseListener() {
                                            @Override
                                            public void getResponseData(String responseData) {
                                                try {
                                                    JSONObject jsonObject1 = new JSONObject(responseData);
                                                    JSONObject response = jsonObject1.getJSONObject("response");
                                                    Boolean result = response.getBoolean("result");
                                                    String msg = response.getString("msg");
                                                    if(result){
                                                        // Only after the server confirms, the existing
                                                        // attribute map is given the new Title and stored
                                                        // again under the same key, saved, and the rows
                                                        // rebuilt.
                                                        Map<String, String> haveDevice = deviceArr.get(device.getWhich_device());
                                                        haveDevice.put("Title",inputText);
                                                        deviceArr.put(deviceList.get(device_index).getWhich_device(), haveDevice);
                                                        trainFinishArr.clear();
                                                        trainFinishArr.add(deviceArr);
                                                        dataSave.setDataList("AllDevice",trainFinishArr);

                                                        deviceList.clear();
                                                        for (String s : deviceArr.keySet()) {
                                                            switch (s){
                                                                case "vibrator_egg":
                                                                    deviceList.add(new Device(deviceArr.get("vibrator_egg").get("device_name"), R.mipmap.ic_device_wendy, "vibrator_egg", "2.4g",deviceArr.get("vibrator_egg").get("device_name")));
                                                                    break;
                                                                case "vibrator_spear":
                                                                    deviceList.add(new Device(deviceArr.get("vibrator_spear").get("device_name"), R.mipmap.ic_device_mona, "vibrator_spear", "2.4g",deviceArr.get("vibrator_spear").get("device_name")));
                                                                    break;
                                                                case "masturbation_cup":
                                                                    deviceList.add(new Device(deviceArr.get("masturbation_cup").get("device_name"), R.mipmap.ic_device_biu, "masturbation_cup", "2.4g",deviceArr.get("masturbation_cup").get("device_name")));
                                                                    break;
                                                                default:
                                                                    Device device1 = new Device();
                                                                    device1.setDeviceid(deviceArr.get(s).get("deviceid"));
                                                                    device1.setTitle(deviceArr.get(s).get("Title"));
                                                                    device1.setPics(deviceArr.get(s).get("Pics"));
                                                                    device1.setFunc(deviceArr.get(s).get("Func"));
                                                                    device1.setWireless(deviceArr.get(s).get("Wireless"));
                                                                    device1.setWhich_device(s);
                                                                    deviceList.add(device1);

                                                                    break;
                                                            }
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                    }else {
                                                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void returnException(Exception e ,String responseData) {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                }else {
                                    // Both device_name and Title are set, because rows for fixed
                                    // keys read device_name while other code reads Title.
                                    Map<String, String> haveDevice = deviceArr.get(device.getWhich_device());
                                    haveDevice.put("device_name",inputText);
                                    haveDevice.put("Title",inputText);
                                    deviceArr.put(deviceList.get(device_index).getWhich_device(), haveDevice);
                                    trainFinishArr.clear();
                                    trainFinishArr.add(deviceArr);
                                    dataSave.setDataList("AllDevice",trainFinishArr);
                                    deviceList.clear();
                                    for (String s : deviceArr.keySet()) {
                                        switch (s){
                                            case "vibrator_egg":
                                                deviceList.add(new Device(deviceArr.get("vibrator_egg").get("device_name"), R.mipmap.ic_device_wendy, "vibrator_egg", "2.4g",deviceArr.get("vibrator_egg").get("device_name")));
                                                break;
                                            case "vibrator_spear":
                                                deviceList.add(new Device(deviceArr.get("vibrator_spear").get("device_name"), R.mipmap.ic_device_mona, "vibrator_spear", "2.4g",deviceArr.get("vibrator_spear").get("device_name")));
                                                break;
                                            case "masturbation_cup":
                                                deviceList.add(new Device(deviceArr.get("masturbation_cup").get("device_name"), R.mipmap.ic_device_biu, "masturbation_cup", "2.4g",deviceArr.get("masturbation_cup").get("device_name")));
                                                break;
                                            default:
                                                Device device2 = new Device();
                                                device2.setDeviceid(deviceArr.get(s).get("deviceid"));
                                                device2.setTitle(deviceArr.get(s).get("Title"));
                                                device2.setPics(deviceArr.get(s).get("Pics"));
                                                device2.setFunc(deviceArr.get(s).get("Func"));
                                                device2.setWireless(deviceArr.get(s).get("Wireless"));
                                                device2.setWhich_device(s);
                                                deviceList.add(device2);
                                                break;
                                        }
                                    }
                                    adapter.notifyDataSetChanged();

                                }


                            }
                        }

                        @Override
                        public void negCliclListener(String inputText) {

                        }
                    });





               }else if(reposition == 1){
                    // showTipDialog replaces the dialog field, so the listeners set next attach to
                    // the dialog just shown. Left dismisses; right deletes.
                    showTipDialog(getString(R.string.delete_device_tip1)+deviceList.get(device_index).getTitle()+ getString(R.string.delete_device_tip2));
                    //重新写点击事件
                    dialog.setOnBtnClickL(
                            () -> dialog.dismiss(),
                            () -> {
                                dialog.dismiss();

                                Device device = deviceList.get(device_index);
                                // The same split as rename: a barcode key is deleted on the server
                                // first, while a local key is removed straight away.
                                if (!device.getWhich_device().contains("_")) {
                                    HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1egegas/sPK1o4sZhWTdg6Gb/ECuifUleTr1udUoNA47") + "&deviceid=" + device.getDeviceid(), true, new HttpRequestUtil.ResponseListener() {
                                        @Override
                                        public void getResponseData(String responseData) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(responseData);
                                                JSONObject response = jsonObject.getJSONObject("response");
                                                Boolean result = response.getBoolean("result");
                                                String msg = response.getString("msg");
                                                if (result) {

                                                    // The row was captured before the request, so its
                                                    // key is used even if the list was rebuilt since.
                                                    deviceArr.remove(device.getWhich_device());

                                                    trainFinishArr.clear();
                                                    trainFinishArr.add(deviceArr);
                                                    dataSave.setDataList("AllDevice", trainFinishArr);
                                                    deviceList.clear();
                                                    for (String s : deviceArr.keySet()) {
                                                        switch (s) {
                                                            case "vibrator_egg":
                                                                deviceList.add(new Device(deviceArr.get("vibrator_egg").get("device_name"), R.mipmap.ic_device_wendy, "vibrator_egg", "2.4g", deviceArr.get("vibrator_egg").get("device_name")));
                                                                break;
                                                            case "vibrator_spear":
                                                                deviceList.add(new Device(deviceArr.get("vibrator_spear").get("device_name"), R.mipmap.ic_device_mona, "vibrator_spear", "2.4g", deviceArr.get("vibrator_spear").get("device_name")));
                                                                break;
                                                            case "masturbation_cup":
                                                                deviceList.add(new Device(deviceArr.get("masturbation_cup").get("device_name"), R.mipmap.ic_device_biu, "masturbation_cup", "2.4g", deviceArr.get("masturbation_cup").get("device_name")));
                                                                break;
                                                            default:
                                                                Device device2 = new Device();
                                                                device2.setDeviceid(deviceArr.get(s).get("deviceid"));
                                                                device2.setTitle(deviceArr.get(s).get("Title"));
                                                                device2.setPics(deviceArr.get(s).get("Pics"));
                                                                device2.setFunc(deviceArr.get(s).get("Func"));
                                                                device2.setWireless(deviceArr.get(s).get("Wireless"));
                                                                device2.setWhich_device(s);
                                                                deviceList.add(device2);

                                                                break;
                                                        }
                                                    }
                                                    // When the last device is gone the grid is swapped
                                                    // for the add-device tip.
                                                    if(deviceArr.isEmpty()){
                                                        recyclerView.setVisibility(View.GONE);
                                                        addDeviceTip.setVisibility(View.VISIBLE);
                                                    }
                                                    adapter.notifyDataSetChanged();

                                                } else {
                                                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void returnException(Exception e, String responseData) {
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // A local delete needs no network: the key is removed, the map
                                    // saved and the rows rebuilt.
                                    deviceArr.remove(deviceList.get(device_index).getWhich_device());
                                    trainFinishArr.clear();
                                    trainFinishArr.add(deviceArr);
                                    dataSave.setDataList("AllDevice", trainFinishArr);
                                    deviceList.clear();
                                    for (String s : deviceArr.keySet()) {
                                        switch (s) {
                                            case "vibrator_egg":
                                                deviceList.add(new Device(deviceArr.get("vibrator_egg").get("device_name"), R.mipmap.ic_device_wendy, "vibrator_egg", "2.4g", deviceArr.get("vibrator_egg").get("device_name")));
                                                break;
                                            case "vibrator_spear":
                                                deviceList.add(new Device(deviceArr.get("vibrator_spear").get("device_name"), R.mipmap.ic_device_mona, "vibrator_spear", "2.4g", deviceArr.get("vibrator_spear").get("device_name")));
                                                break;
                                            case "masturbation_cup":
                                                deviceList.add(new Device(deviceArr.get("masturbation_cup").get("device_name"), R.mipmap.ic_device_biu, "masturbation_cup", "2.4g", deviceArr.get("masturbation_cup").get("device_name")));
                                                break;
                                            default:
                                                Device device1 = new Device();
                                                device1.setDeviceid(deviceArr.get(s).get("deviceid"));
                                                device1.setTitle(deviceArr.get(s).get("Title"));
                                                device1.setPics(deviceArr.get(s).get("Pics"));
                                                device1.setFunc(deviceArr.get(s).get("Func"));
                                                device1.setWireless(deviceArr.get(s).get("Wireless"));
                                                device1.setWhich_device(s);
                                                deviceList.add(device1);

                                                break;
                                        }
                                    }
                                    if(deviceArr.isEmpty()){
                                        recyclerView.setVisibility(View.GONE);
                                        addDeviceTip.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();

                                }
                            }


                            );
                }

                // Closes the sheet right after the choice; the rename and confirm dialogs it
                // opened stay on screen.
                dialog1.dismiss();

            });


        });


    }

    /**
     * Builds a fresh confirm dialog each time and stores it in dialog, so the caller must set its
     * buttons after this returns. It has no title, uses centred text at 85% of screen width, and
     * ignores touches outside.
     */
    public final void showTipDialog(String message) {

        dialog = new NormalDialog(getContext());
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(getContext().getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(getContext().getResources().getColor(R.color.colorDarkGrey), getContext().getResources().getColor(R.color.dialog_color))
                .content(message)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Creates a new spinner HUD labelled with message, replacing any earlier one in kProgressHUD.
     * It dims the background to 50% and can be cancelled by the user.
     */
    public final void showProgress(String message) {

        kProgressHUD = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        kProgressHUD.show();


    }


    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignored once detached, since both branches need the activity or its views.
            if(getActivity() != null){
                // "updateDeviceList" reloads devices and the assistant id, but only for signed-in
                // users; any other action, here "QuWanAction", reapplies the status-bar style.
                if(intent.getAction().equals("updateDeviceList")){


                    if(!MyApplication.isVisitorsLogin){
                        getDeviceList();

                        getAssistant();
                    }

                } else {

                    ImmersionBar.with(getActivity())
                            .statusBarDarkFont(false)
                            .init();
                }

            }

        }
    }


    /**
     * A visitor's local picker. Position 0 adds vibrator_egg, 1 adds vibrator_spear and any other
     * value adds masturbation_cup. Each is added only if its key is absent, so a renamed entry
     * keeps its name. The map is then saved and the rows rebuilt from the fixed keys.
     */
    public final void selectDevice(){
        String[] items = {getString(R.string.vibrator_egg2)};
        final ActionSheetDialog dialog1 = new ActionSheetDialog(getContext(), items, null);
        dialog1.lvBgColor(getResources().getColor(R.color.colorWhite));
        dialog1.isTitleShow(false).show();
        dialog1.layoutAnimation(null);
        dialog1.cornerRadius(10);
        dialog1.itemTextColor(getResources().getColor(R.color.dialog_color));
        dialog1.cancelText(getResources().getString(R.string.cancel));
        dialog1.cancelText(getResources().getColor(R.color.colorDarkGrey));
        dialog1.setOnOperItemClickL((parent, view, position, id) -> {
            dialog1.dismiss();

            // Shows the grid again if this is the first device.
            if(deviceArr.isEmpty()){
                recyclerView.setVisibility(View.VISIBLE);
                addDeviceTip.setVisibility(View.GONE);

            }
            Map<String, String> submitDeviceName = new HashMap<>();
            if(position == 0){
                if(!deviceArr.containsKey("vibrator_egg")){
                    submitDeviceName.put("device_name",getString(R.string.vibrator_egg2));
                    submitDeviceName.put("Title",getString(R.string.vibrator_egg2));
                    submitDeviceName.put("Wireless","2.4g");
                    deviceArr.put("vibrator_egg",submitDeviceName);
                }


            }else if(position == 1){
                if(!deviceArr.containsKey("vibrator_spear")){
                    submitDeviceName.put("device_name",getString(R.string.vibrator));
                    submitDeviceName.put("Title",getString(R.string.vibrator));
                    submitDeviceName.put("Wireless","2.4g");
                    deviceArr.put("vibrator_spear",submitDeviceName);
                }


            }else {
                if(!deviceArr.containsKey("masturbation_cup")){
                    submitDeviceName.put("device_name",getString(R.string.masturbation_cup));
                    submitDeviceName.put("Title",getString(R.string.masturbation_cup));
                    submitDeviceName.put("Wireless","2.4g");
                    deviceArr.put("masturbation_cup",submitDeviceName);
                }

            }
            trainFinishArr.clear();
            trainFinishArr.add(deviceArr);
            dataSave.setDataList("AllDevice",trainFinishArr);


            deviceList.clear();
            for (String s : deviceArr.keySet()) {
                switch (s){
                    case "vibrator_egg":
                        Device device= new Device(deviceArr.get("vibrator_egg").get("device_name"),R.mipmap.ic_device_wendy,"vibrator_egg", "2.4g",deviceArr.get("vibrator_egg").get("device_name"));
                        deviceList.add(device);
                        break;
                    case "vibrator_spear":
                        Device device2 =  new Device(deviceArr.get("vibrator_spear").get("device_name"),R.mipmap.ic_device_mona,"vibrator_spear", "2.4g",deviceArr.get("vibrator_spear").get("device_name"));
                        deviceList.add(device2);
                        break;
                    case "masturbation_cup":
                        Device device3 = new Device(deviceArr.get("masturbation_cup").get("device_name"),R.mipmap.ic_device_biu,"masturbation_cup", "2.4g",deviceArr.get("masturbation_cup").get("device_name"));
                        deviceList.add(device3);
                        break;

                }
            }
            adapter.notifyDataSetChanged();

        });
    }

    /**
     * 网络请求获取adminUserId
     */
    public final void getAssistant(){
        // Fetches the assistant id from a decoded URL. On success a positive "id" is stored as
        // text (17 becomes "17"). optInt returns 0 when "id" is missing or not a number, and that
        // stores "". A failed result or a network error leaves adminUserId as it was.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("phrn8iC0trHEcJE/xXuQwvvSu5dFQEgizXV4z2UwCjEa+QAZZhpK1n+lWCpjjPox"),true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String responseData) {

                try {
                    JSONObject jsonObject2 = new JSONObject(responseData);
                    JSONObject response = jsonObject2.getJSONObject("response");
                    Boolean result = response.getBoolean("result");
                    String msg = response.getString("msg");

                    if(result){
                         int  assistant = jsonObject2.optInt("id");

                         if(assistant > 0){
                             MyApplication.adminUserId = assistant + "";
                         }else {
                             MyApplication.adminUserId ="";
                         }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e,String responseData) {

            }
        });
    }

    public class LocalReceiver2 extends BroadcastReceiver {

        /**
         * The API-level annotation only affects lint checks; the method itself needs nothing newer
         * than the receiver API.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {

            // The barcode is URL-encoded before it is added to the query. When the extra is
            // missing, string concatenation appends the text "null" in its place.
            String barcode = intent.getStringExtra("DeviceUpdateData");
            String encodedBarcode;
            try {
                encodedBarcode = barcode == null ? null : URLEncoder.encode(barcode, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
            HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1baFx7apFqGc9s9ycku3cZzFbGa+ZgpmVlzqzjBejdcc") + "&barcode=" + encodedBarcode, true, new HttpRequestUtil.ResponseListener() {

                @Override
                public void getResponseData(String responseData) {

                    try {
                        JSONObject jsonObject1 = new JSONObject(responseData);
                        JSONObject response = jsonObject1.getJSONObject("response");
                        Boolean result = response.getBoolean("result");
                        String msg = response.getString("msg");
                        if (result) {
                            // On success the assistant id is refreshed and the grid shown if this
                            // is the first device. The new device is stored under its BarCode,
                            // replacing any entry with the same barcode. The map is then saved and
                            // the rows rebuilt as in getDeviceList.
                            getAssistant();
                            if(deviceArr.isEmpty()){
                                recyclerView.setVisibility(View.VISIBLE);
                                addDeviceTip.setVisibility(View.GONE);
                            }

                            JSONObject data = jsonObject1.getJSONObject("data");
                            Map<String,String> submitDeviceName = new HashMap<>();
                            submitDeviceName.put("deviceid", data.getInt("Id")+"");
                            submitDeviceName.put("Title", data.getString("Title"));
                            submitDeviceName.put("Pics", data.getString("Pics"));
                            submitDeviceName.put("Func", data.getString("Func"));
                            submitDeviceName.put("ClassicId", data.getJSONArray("ClassicId").toString());
                            submitDeviceName.put("Wireless", data.getString("Wireless"));
                            deviceArr.put(data.getString("BarCode"),submitDeviceName);



                            trainFinishArr.clear();
                            trainFinishArr.add(deviceArr);
                            dataSave.setDataList("AllDevice",trainFinishArr);
                            deviceList.clear();

                            for (String s : deviceArr.keySet()) {
                                switch (s){
                                    case "vibrator_egg":
                                        Device device= new Device(deviceArr.get("vibrator_egg").get("device_name"),R.mipmap.ic_device_wendy,"vibrator_egg", "2.4g",deviceArr.get("vibrator_egg").get("device_name"));
                                        deviceList.add(device);
                                        break;
                                    case "vibrator_spear":
                                        Device device2 =  new Device(deviceArr.get("vibrator_spear").get("device_name"),R.mipmap.ic_device_mona,"vibrator_spear", "2.4g",deviceArr.get("vibrator_spear").get("device_name"));
                                        deviceList.add(device2);
                                        break;
                                    case "masturbation_cup":
                                        Device device3 = new Device(deviceArr.get("masturbation_cup").get("device_name"),R.mipmap.ic_device_biu,"masturbation_cup", "2.4g",deviceArr.get("masturbation_cup").get("device_name"));
                                        deviceList.add(device3);
                                        break;
                                    default:
                                        Device device4 = new Device();
                                        device4.setDeviceid(deviceArr.get(s).get("deviceid"));
                                        device4.setTitle(deviceArr.get(s).get("Title"));
                                        device4.setPics(deviceArr.get(s).get("Pics"));
                                        device4.setFunc(deviceArr.get(s).get("Func"));
                                        device4.setWireless(deviceArr.get(s).get("Wireless"));
                                        device4.setWhich_device(s);
                                        deviceList.add(device4);
                                        break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The server's message explains a rejected barcode; nothing is stored.
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnException(Exception e ,String responseData) {
                    // A network failure only shows a toast; deviceArr and the saved list stay
                    // unchanged.
                    Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
