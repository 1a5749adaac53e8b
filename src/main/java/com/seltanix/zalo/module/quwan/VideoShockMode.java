/*
 * Plays a video in an embedded player and, for the device named by MyApplication.whichDevice,
 * shows one classic-mode control fragment in a pager that cannot be swiped. The video comes from a
 * URL typed into the content field or from a gallery pick under request code 10013. loadData reads
 * the saved device list, parses that device's Func and ClassicId JSON to choose the fragment, and
 * hands the resulting map to bindViewPage. When the fragment is hidden it pauses the video and
 * sends a stop command, either as a one-second BeaconManager advertisement or as a BLE write,
 * depending on MyApplication.noBleBluetooth.
 */
package com.seltanix.zalo.module.quwan;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.base.BluetoothCommand;
import com.seltanix.zalo.common.adapter.FragmentsPagerAdapter;
import com.seltanix.zalo.common.bluetooth.BeaconManager;
import com.seltanix.zalo.common.utils.CustomViewPager;
import com.seltanix.zalo.common.utils.LLog;
import com.seltanix.zalo.common.utils.ListDataSave;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.seltanix.zalo.common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 视频震动
 */
public class VideoShockMode extends BaseFragment {

    /**
     * Paging is turned off in bindViewPage, so this pager only moves through setCurrentItem.
     */
    @BindView(R.id.cvp)
    CustomViewPager cvp;
    @BindView(R.id.player)
    VideoView videoView;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.ivFile)
    ImageView ivFile;
    @BindView(R.id.playBtn)
    Button playBtn;

    /**
     * Pager contents keyed by position; loadData only ever fills key 0, so the map holds at most
     * one fragment.
     */
    public HashMap<Integer, Fragment> fragmentHashMap;
    /**
     * Read from ListDataSave under "AllDevice"; only its first element is used, as deviceArr, a
     * map from device key to that device's string properties.
     */
    public List<Map<String, Map<String, String>>> trainFinishArr;
    public Map<String, Map<String, String>> deviceArr;
    public ListDataSave dataSave;

    @Override
    public int setViewId() {
        return R.layout.video_shock_mode_layout;
    }

    @Override
    public void findView(View mainView) {
        ButterKnife.bind(this, mainView);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Orientation changes are disabled and the fullscreen icon of VodControlView is hidden, so
        // the player offers no fullscreen button.
        StandardVideoController controller = new StandardVideoController(getActivity());
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(getActivity());
        prepareView.setClickStart();
        // An empty content field only shows the input_address toast; otherwise release drops any
        // previous source before setUrl loads the typed URL.
        prepareView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(content.getText().toString())) {
                ToastUtil.toastLongMessage(getString(R.string.input_address));
            } else {
                videoView.release();
                videoView.setUrl(content.getText().toString());
                videoView.start();
            }
        });


        controller.addControlComponent(prepareView);
        VodControlView vodControlView = new VodControlView(getActivity());
        ImageView fullScreenImg = vodControlView.getView().findViewById(R.id.fullscreen);
        fullScreenImg.setVisibility(View.GONE);
        controller.addControlComponent(vodControlView);
        controller.addControlComponent(new GestureView(getActivity()));
        controller.setCanChangePosition(true);
        controller.addControlComponent(new CompleteView(getActivity()));
        controller.setEnableInNormal(true);
        controller.setGestureEnabled(true);
        videoView.setVideoController(controller);

        playBtn.setOnClickListener(view -> {
            // playBtn and ivFile open the same video picker; the request goes through the host
            // activity with code 10013, the code onActivityResult checks.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            getActivity().startActivityForResult(intent, 10013);

        });

        ivFile.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            getActivity().startActivityForResult(intent, 10013);
        });

        content.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // VideoShockMode_ViewBinding.unbind sets videoView to null, which the null checks here and
        // in the other lifecycle methods allow for.
        if (videoView != null) {
            videoView.resume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void initEvents() {

    }

    /**
     * Writes raw bytes to the aaa1 characteristic of MyApplication.bleDevice; success is only
     * logged as hex and failure is ignored, so callers get no result back.
     */
    public final void sendData(byte[] data) {
        BleManager.getInstance().write(MyApplication.bleDevice,
                "0000aaa0-0000-1000-8000-00805f9b34fb",
                "0000aaa1-0000-1000-8000-00805f9b34fb",
                data,
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LLog.i("联网 发送指令：" + Utils.bytesToHexString(data));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }

    @Override
    public void loadData() {
        dataSave = new ListDataSave(getActivity(), "zalo");
        trainFinishArr = dataSave.getDataList("AllDevice");
        // With nothing saved, deviceArr starts as an empty map.
        if (trainFinishArr.isEmpty()) {
            deviceArr = new HashMap<>();//装所有的设备
        } else {
            deviceArr = trainFinishArr.get(0);
        }
        // Without a selected device the fragment backs out through the activity instead of
        // building the pager.
        if (MyApplication.whichDevice == null) {
            getActivity().onBackPressed();
            return;
        }
        fragmentHashMap = new HashMap<>();
        Map<String, String> oneDeviceMap = deviceArr.get(MyApplication.whichDevice);
        String vIassociatedApp = oneDeviceMap.get("Func");
        // A plain substring test gates parsing, and when Func lacks "classic" the pager gets no
        // adapter. Past it, Func has to parse as a JSON object whose boolean classic field is
        // true.
        if (vIassociatedApp.contains("classic")) {
            try {
                JSONObject object = new JSONObject(vIassociatedApp);
                if (object.getBoolean("classic")) {
                    JSONArray classicArr = new JSONArray(oneDeviceMap.get("ClassicId"));
                    // Every entry writes key 0, so the last recognized Id wins, except that an Id
                    // above 100 puts CommonClassicMode and ends the loop. Example: Ids [1, 3]
                    // leave MoreShockMode; [2, 150, 5] leave CommonClassicMode; [0, 17] leave the
                    // map empty.
                    for (int i = 0; i < classicArr.length(); i++) {
                        if (classicArr.optJSONObject(i).optInt("Id") > 100) {
                            fragmentHashMap.put(0, new CommonClassicMode());
                            break;
                        }
                        switch (classicArr.optJSONObject(i).optInt("Id")) {
                            case 1:
                                fragmentHashMap.put(0, new SingleShockMode());
                                break;
                            case 2:
                                fragmentHashMap.put(0, new TelescopicMode());
                                break;
                            case 3:
                                fragmentHashMap.put(0, new MoreShockMode());
                                break;
                            case 4:
                                fragmentHashMap.put(0, new SingleShockMode_12_Rotate());
                                break;
                            case 5:
                                fragmentHashMap.put(0, new SingleShockMode_12_Alone());
                                break;
                            case 6:
                                fragmentHashMap.put(0, new MoreShockMode_Voice());
                                break;
                            case 7:
                                fragmentHashMap.put(0, new SingleShockAndSliderMode());
                                break;
                            case 8:
                                fragmentHashMap.put(0, new MoreShockMode_Electric());
                                break;
                            case 9:
                                fragmentHashMap.put(0, new MoreShockMode15());
                                break;
                            case 10:
                                fragmentHashMap.put(0, new SingleShockMode18());
                                break;
                            case 11:
                                fragmentHashMap.put(0, new SingleShockMode_Voice());
                                break;
                            case 12:
                                fragmentHashMap.put(0, new SingleShockMode6());
                                break;
                            case 13:
                                fragmentHashMap.put(0, new MoreShockMode12());
                                break;
                            case 14:
                                fragmentHashMap.put(0, new MoreShockMode_Sway());
                                break;
                            case 15:
                                fragmentHashMap.put(0, new MoreShockMode18_Discharge());
                                break;
                            case 16:
                                fragmentHashMap.put(0, new MoreShockMode18_Telescopic());
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Also runs after a parsing exception, with whatever entry was put before it was
            // thrown.
            bindViewPage(fragmentHashMap);
            //经典模式
            cvp.setCurrentItem(0, false);
        }

    }


    /**
     * The adapter takes the position-keyed map directly; with paging disabled the user cannot
     * swipe between pages.
     */
    public final void bindViewPage(HashMap<Integer, Fragment> fragmentHashMap) {
        // fragmentHashMap 放入到 FragmentsPagerAdapter 适配器中
        cvp.setPagingEnabled(false);
        cvp.setAdapter(new FragmentsPagerAdapter(getChildFragmentManager(), fragmentHashMap));
        cvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Fragment显示隐藏
     *
     * @param isVisibleToUser true显示，false隐藏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only an attached fragment acts, and only when hidden, as when VibratorEggClassic hides a
        // tab: the video pauses and the device is sent a stop command.
        if (isAdded()) {
            //已经添加Fragment显示隐藏
            if (!isVisibleToUser) {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
                if (MyApplication.noBleBluetooth) {
                    // cancelTimer leaves bluetoothRadioTimer null, so sendBle schedules a fresh
                    // one-second stop for bleCommand00.
                    cancelTimer();
                    sendBle(BluetoothCommand.bleCommand00);
                } else {
                    sendData(BluetoothCommand.bleStopShock);
                }
            }
        }


    }

    /**
     * Holds the pending stop for sendBle; firing does not clear it, only cancelTimer does.
     */
    public Timer bluetoothRadioTimer;

    public final void sendBle(byte[] bytes) {
        BeaconManager.getInstance().startAdvertising(0xff, bytes);
        LLog.i("联网 发送广播：" + Utils.bytesToHexString(bytes));

        // The one-second stop is scheduled only while bluetoothRadioTimer is null, which is why
        // setUserVisibleHint calls cancelTimer before sendBle.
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

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any advertisement and pending timer before the views go; the player is released
        // here as well as in onDestroy.
        if (MyApplication.noBleBluetooth) {
            cancelTimer();
        }
        if (videoView != null) {
            videoView.release();
        }

    }

    public final void cancelTimer() {
        BeaconManager.getInstance().stopAdvertising();
        if (bluetoothRadioTimer != null) {
            bluetoothRadioTimer.cancel();
            bluetoothRadioTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under 10013 plays; a cancelled pick keeps the current video, and
        // a result without a Uri shows the input_address toast.
        if (requestCode == 10013) {
            if (resultCode == getActivity().RESULT_OK) {
                Uri uri = data.getData();
                if (uri != null) {
                    videoView.release();
                    videoView.setUrl(uri.toString());
                    videoView.start();
                } else {
                    ToastUtil.toastLongMessage(getString(R.string.input_address));
                }
            }
        }
    }
}
