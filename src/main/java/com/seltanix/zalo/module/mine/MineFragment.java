/*
 * Builds the profile tab. It shows the signed-in user's avatar, nickname and sex icon and a
 * feedback badge, and it has rows that open SettingActivity, CommonProblemActivity,
 * InformationEditingActivity, InstructionsActivity2, AboutUsActivity and a sign-out. Profile data
 * is fetched on every onResume and each time the fragment is shown again, but never for a visitor
 * login, which MyApplication.isVisitorsLogin marks and which also makes several rows show a toast
 * instead. The badge follows the "isFeedbackMsg" preference. A receiver registered in init and
 * removed in onDestroyView reapplies light status-bar icons whenever a "MineAction" broadcast
 * arrives.
 */
package com.seltanix.zalo.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.utils.ButtonUtils;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.module.login.LandingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    public RelativeLayout navSetting, shareApp, feedback, quitLand, userNews, aboutUs;
    public TextView tvFeedback, nickName, quitLandBtn;
    public CircleImageView friendIcon;

    /**
     * Created in init and unregistered in onDestroyView. The two calls must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    public LocalReceiver2 localReceiver2;
    public IntentFilter intentFilter2;
    /**
     * Last avatar URL seen from the server, also handed to ImageViewerActivity. It starts empty,
     * so the first non-empty avatar counts as a change. After that, the image reloads only when
     * the URL differs.
     */
    public String friendIconUrl = "";


    public ImageView sexIcon;

    @Override
    public int setViewId() {
        return R.layout.fragment_mine;
    }


    @Override
    public void init(Bundle savedInstanceState) {
        // Light status-bar icons. LocalReceiver2 reapplies this same setting when "MineAction"
        // arrives.
        ImmersionBar.with(getActivity()).statusBarDarkFont(false).init();
        // quitLandBtn must already be bound, so findView has to run before init. Only the label
        // differs for visitors; the quitLand handler does the same thing in both cases.
        if (MyApplication.isVisitorsLogin) {
            quitLandBtn.setText(R.string.go_landing);
            Toast.makeText(getContext(), R.string.tourist_identity, Toast.LENGTH_SHORT).show();
        } else {
            quitLandBtn.setText(R.string.exit_logon);
        }

        intentFilter2 = new IntentFilter();
        intentFilter2.addAction("MineAction");
        localReceiver2 = new LocalReceiver2();
        // Newer Android versions require an explicit export flag when a receiver is registered at
        // run time, and this call supplies RECEIVER_EXPORTED.
        getActivity().registerReceiver(localReceiver2, intentFilter2, Context.RECEIVER_EXPORTED);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Goes through the same host activity that registered the receiver in init, so the
        // unregister finds it.
        getActivity().unregisterReceiver(localReceiver2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning to this tab from any activity it started, so the badge and profile
        // reflect changes made there.
        setFeedbackNewMsg();
        if (!MyApplication.isVisitorsLogin) {
            getUserInfo();
        }
    }

    /**
     * Reads the preference every time instead of caching it, so a change made elsewhere appears on
     * the next resume or show.
     */
    public final void setFeedbackNewMsg() {
        if (PreferenceUtil.getBoolean("isFeedbackMsg", false)) {
            tvFeedback.setVisibility(View.VISIBLE);
        } else {
            tvFeedback.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!MyApplication.isVisitorsLogin) {
                getUserInfo();
            }
            setFeedbackNewMsg();
        }
    }

    public final void getUserInfo() {
        // avatar, nickname and sex are read from the top level of the reply, next to response, not
        // from a data object.
        HttpRequestUtil.httpGetRequest(EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgmpOIo1p+pT1nFNDPZb2R9j"), true, new HttpRequestUtil.ResponseListener() {
            @Override
            public void getResponseData(String result) {
                try {
                    JSONObject mResults = new JSONObject(result);
                    JSONObject response = mResults.getJSONObject("response");
                    Boolean result1 = response.getBoolean("result");
                    String msg = response.getString("msg");
                    if (result1) {
                        // Skipping an unchanged URL avoids restarting the load and its 300 ms
                        // fade-in on every resume.
                        if (!friendIconUrl.equals(mResults.getString("avatar"))) {
                            friendIconUrl = mResults.getString("avatar");
                            // A value without "http" is still stored in friendIconUrl but is not
                            // displayed, so the view keeps its previous image. Because the stored
                            // value now matches, that value is not checked again until the server
                            // sends a different one.
                            if (friendIconUrl.contains("http")) {
                                // RGB_565 uses two bytes per pixel instead of four. EXACTLY scales
                                // the image down to the target view size. Disk caching lets later
                                // loads of the same URL skip the network.
                                DisplayImageOptions build = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.friends_icon) // resource or drawable
                                        .showImageOnFail(R.mipmap.friends_icon) // resource or drawable
                                        .showImageForEmptyUri(R.mipmap.friends_icon) // resource or drawable
                                        .cacheOnDisc(true)
                                        .resetViewBeforeLoading(false)
                                        .considerExifParams(true)
                                        .imageScaleType(ImageScaleType.EXACTLY)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .displayer(new FadeInBitmapDisplayer(300))
                                        .build();
                                ImageLoader.getInstance().displayImage(friendIconUrl, friendIcon, build);
                            }
                        }

                        nickName.setText(mResults.getString("nickname"));

                        // Two-step mapping: "1" becomes 0 (man image), "2" becomes 1 (woman image)
                        // and "3" becomes 2 (icon hidden). Any other value becomes -1, matches no
                        // case and leaves sexIcon unchanged. For example, sex "2" sets the woman
                        // image and makes the icon visible.
                        int i = 0;
                        String h = mResults.getString("sex");
                        switch (h) {
                            case "1":
                                i = 0;
                                break;
                            case "2":
                                i = 1;
                                break;
                            case "3":
                                i = 2;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case 0:
                                sexIcon.setImageResource(R.mipmap.man);
                                sexIcon.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                sexIcon.setImageResource(R.mipmap.woman);
                                sexIcon.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                sexIcon.setVisibility(View.GONE);
                                break;
                        }
                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnException(Exception e, String errorTip) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void findView(View view) {
        tvFeedback = view.findViewById(R.id.tvFeedback);
        nickName = view.findViewById(R.id.nickName);
        friendIcon = view.findViewById(R.id.friendIcon);
        // tiYan is declared near the end of the class but bound here with the other views.
        tiYan = view.findViewById(R.id.ti_yan);
        userNews = view.findViewById(R.id.user_news);
        aboutUs = view.findViewById(R.id.about_us);
        quitLand = view.findViewById(R.id.quitLand);
        feedback = view.findViewById(R.id.feedback);
        shareApp = view.findViewById(R.id.share_app);
        navSetting = view.findViewById(R.id.setting_app);
        quitLandBtn = view.findViewById(R.id.quitLandBtn);

        sexIcon = view.findViewById(R.id.sexIcon);
    }

    @Override
    public void initEvents() {

        navSetting.setOnClickListener(view -> {
            if (MyApplication.isVisitorsLogin) {
                Toast.makeText(getContext(), R.string.tourist_identity, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });

        shareApp.setOnClickListener(view -> {
        });

        feedback.setOnClickListener(view -> {
            if (MyApplication.isVisitorsLogin) {
                Toast.makeText(getContext(), R.string.tourist_identity, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(getContext(), CommonProblemActivity.class));
            }
        });

        // Sign-out clears the in-memory device reference and the stored userid. It then starts
        // LandingActivity in a new task and finishes the host activity, so Back does not return
        // here.
        quitLand.setOnClickListener(view -> {
            //清空设备的表
            MyApplication.whichDevice = null;
            PreferenceUtil.commitString("userid", "");
            Intent intent = new Intent(getContext(), LandingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        });

        friendIcon.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ImageViewerActivity.class);
            // "image" is the shared-element transition name; the opened screen has to use the same
            // name for the animation to connect the two views.
            ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(getActivity(),
                            getActivity().findViewById(R.id.friendIcon), "image");
            // This can be "" or a non-http value if no avatar has been displayed.
            intent.putExtra("friendIconUrl", friendIconUrl);
            startActivity(intent, activityOptionsCompat.toBundle());
        });

        tiYan.setOnClickListener(view -> {
            // The activity opens only when ButtonUtils.isFastClick() returns true. This row and
            // aboutUs skip the visitor check.
            if (ButtonUtils.isFastClick()) {
                startActivity(new Intent(getContext(), InstructionsActivity2.class));
            }
        });

        userNews.setOnClickListener(view -> {
            if (MyApplication.isVisitorsLogin) {
                Toast.makeText(getContext(), R.string.tourist_identity, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(getContext(), InformationEditingActivity.class));
            }
        });

        aboutUs.setOnClickListener(view -> {
            if (ButtonUtils.isFastClick()) {
                startActivity(new Intent(getContext(), AboutUsActivity.class));
            }

        });

    }

    @Override
    public void loadData() {

    }

    public RelativeLayout tiYan;

    /**
     * A non-static inner class, so it can call the fragment's getActivity(). The null check covers
     * a broadcast that arrives while the fragment has no host.
     */
    public class LocalReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                ImmersionBar.with(getActivity()).statusBarDarkFont(false).init();
            }
        }
    }
}
