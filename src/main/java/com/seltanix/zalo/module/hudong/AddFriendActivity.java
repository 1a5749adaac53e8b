/*
 * Lets a user search for other users over HTTP by text, sex and age range, show the hits in a
 * list, and send a friend request through the Tencent IM friendship manager. friendBeanList is the
 * one list the adapter reads; the search callbacks clear and refill it in place, and row callbacks
 * read from it by position. A successful request also sends a JSON notice to the other user
 * through MyApplication.mInstance.send. Two paths drop input focus: a touch outside the focused
 * EditText hides the keyboard, and a global layout listener clears focus when the visible height
 * shows the keyboard has closed. showProgress creates kProgressHUD, which each search callback
 * later dismisses.
 */
package com.seltanix.zalo.module.hudong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.common.adapter.CommonAdapter;
import com.seltanix.zalo.common.adapter.ViewHolder;
import com.seltanix.zalo.common.bean.AddFriendBean;
import com.seltanix.zalo.common.tencent.GenerateTestUserSig;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.MyEditText;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.seltanix.zalo.common.utils.ToastUtil;
import com.seltanix.zalo.module.mine.ImageViewerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {

    //判断上次的高度
    public int usableHeightPrevious = 0;
    /**
     * First child of the main layout, set in initEvents; possiblyResizeChildOfContent and
     * computeUsableHeight read it and need it set first.
     */
    public View mChildOfContent;
    public CommonAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    public List<AddFriendBean> friendBeanList;
    public ListView addFriendList;
    public LinearLayout addFriendMainLayout;
    public MyEditText searchText, age1Text, age2Text;
    public ImageButton searchBtn;
    public TextView searchResultTip;
    public SegmentedGroup sexSelect;
    public int sexIndex = 0;//0-全部 1-男性 2-女性
    /**
     * Built fresh on each successful add and serialized into jsonStr for the notice sent to the
     * other user.
     */
    public HashMap<String, String> jsonMap;
    public String jsonStr;
    /**
     * Replaced on each showProgress call; the callbacks dismiss whichever HUD was created last.
     */
    public KProgressHUD kProgressHUD;

    @Override
    public int setViewId() {
        return R.layout.activity_add_friend;
    }

    @Override
    public void findView() {
        addFriendList = findViewById(R.id.add_friend_list);
        addFriendMainLayout = findViewById(R.id.add_friend_main_layout);
        searchText = findViewById(R.id.searchText);
        searchBtn = findViewById(R.id.searchBtn);
        searchResultTip = findViewById(R.id.searchResultTip);
        sexSelect = findViewById(R.id.sex_select);
        age1Text = findViewById(R.id.age1Text);
        age2Text = findViewById(R.id.age2Text);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        //初始化状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        friendBeanList = new ArrayList<>();
        // Each row is bound from friendBeanList by position, not from the item argument.
        adapter = new CommonAdapter<AddFriendBean>(this, friendBeanList, R.layout.add_friend_item) {
            @Override
            public void convert(ViewHolder holder, final int position, AddFriendBean item) {
                CircleImageView friendsIcon = (CircleImageView) holder.getView(R.id.friends_icon);
                // The default friends_icon shows while an avatar loads, when it fails, or when the
                // URL is empty; images are cached on disk, decoded as RGB_565 to use less memory,
                // and faded in over 300 ms.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.friends_icon)
                        .showImageOnFail(R.mipmap.friends_icon)
                        .showImageForEmptyUri(R.mipmap.friends_icon)
                        .cacheOnDisc(true)
                        .resetViewBeforeLoading(false)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();

                //头像
                ImageLoader.getInstance().displayImage(friendBeanList.get(position).getFriendIcon(), friendsIcon, options);

                //昵称
                holder.setText(R.id.nick_name, friendBeanList.get(position).getRealNickName());

                //性别icon和显示状态
                holder.getView(R.id.sexIcon).setVisibility(View.VISIBLE);
                // Sex "1" shows the man icon, "2" the woman icon, and "3" hides the icon; any
                // other value leaves it visible with its current image.
                switch (friendBeanList.get(position).getSex()) {
                    case "1":
                        holder.setImageResource(R.id.sexIcon, R.mipmap.man);
                        break;

                    case "2":
                        holder.setImageResource(R.id.sexIcon, R.mipmap.woman);
                        break;

                    case "3":
                        holder.getView(R.id.sexIcon).setVisibility(View.GONE);
                        break;
                }

                // The listener captures this row's position, and each rebind of a recycled view
                // sets a new listener with the new position.
                holder.getView(R.id.addBtn).setOnClickListener((View v) -> {
                    addFriend(position);
                });

                friendsIcon.setOnClickListener((View v) -> {
                    Intent intent = new Intent(AddFriendActivity.this, ImageViewerActivity.class);
                    // The avatar view is the shared element named "image" in the transition, and
                    // the viewer gets the avatar URL under "friendIconUrl".
                    ActivityOptionsCompat options1 = ActivityOptionsCompat.makeSceneTransitionAnimation(AddFriendActivity.this, v, "image");
                    intent.putExtra("friendIconUrl", friendBeanList.get(position).getFriendIcon());
                    startActivity(intent, options1.toBundle());
                });
            }
        };
        addFriendList.setAdapter(adapter);
        sexSelect.check(R.id.all_friend);
    }

    /**
     * Sends a friend request for the user at adapterPosition, with a message made of the stored
     * nickname, a space, and the friend_apply string; results come back asynchronously and are
     * reported only through toasts.
     */
    public final void addFriend(int adapterPosition) {
        //获取自己的昵称
        String applyMessage = PreferenceUtil.getString("nickname", "") + " " + getString(R.string.friend_apply);
        //发送申请
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(friendBeanList.get(adapterPosition).getFriendID());
        application.setAddWording(applyMessage);
        //双向好友
        application.setAddType(2);
        // Tags the request with "android" as its source.
        application.setAddSource("android");
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                // Result code 0 counts as success and also notifies the target; each known error
                // code gets its own toast, and any other code shows the code and info text in a
                // long toast.
                switch (v2TIMFriendOperationResult.getResultCode()) {
                    case 0:
                        // Example output after Gson:
                        // {"seltanix":"json","cmd":"data","userid":"<own
                        // id>","recvuserid":"<target id>","data":"0000",...}; HashMap does not fix
                        // the key order.
                        jsonMap = new HashMap<>();
                        //设置标志 表明socket是用来通信相关信息的
                        jsonMap.put("seltanix", "json");
                        jsonMap.put("cmd", "data");

                        //自己id
                        jsonMap.put("userid", PreferenceUtil.getString("userid", ""));
                        jsonMap.put("recvuserid", friendBeanList.get(adapterPosition).getFriendID());
                        //内容
                        jsonMap.put("data", "0000");

                        //自己的昵称
                        jsonMap.put("name", PreferenceUtil.getString("nickname", ""));
                        //socket模式
                        jsonMap.put("mode", "FriendApplication");
                        jsonMap.put("deviceName", "");

                        jsonStr = new Gson().toJson(jsonMap);
                        // The notice goes to the target user's id, the same id the friend request
                        // used.
                        MyApplication.mInstance.send(friendBeanList.get(adapterPosition).getFriendID(), jsonStr);

                        ToastUtil.toastShortMessage(getString(R.string.friend_application));
                        break;
                    case 30001:
                        // Code 30001 covers two cases, told apart only by the result info text.
                        if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist")) {
                            //对方已经是好友
                            ToastUtil.toastShortMessage(getString(R.string.have_be_friend));
                        } else {
                            //已限制所有人加好友
                            ToastUtil.toastShortMessage(getString(R.string.friend_limit));
                        }
                        break;
                    case 30010:
                        //已限制所有人加好友
                        ToastUtil.toastShortMessage(getString(R.string.friend_limit));
                        break;
                    case 30014:
                        //对方的好友限制
                        ToastUtil.toastShortMessage(getString(R.string.other_friend_limit));
                        break;
                    case 30525:
                        //被加好友已被自己拉黑
                        ToastUtil.toastShortMessage(getString(R.string.set_in_blacklist));
                        break;
                    case 30539:
                        //等待同意
                        ToastUtil.toastShortMessage(getString(R.string.wait_agree_friend));
                        break;
                    case 30515:
                        //你在对方黑名单
                        ToastUtil.toastShortMessage(getString(R.string.in_blacklist));
                        break;
                    case 30516:
                        //对方禁止加好友
                        ToastUtil.toastShortMessage(getString(R.string.forbid_add_friend));
                        break;
                    default:
                        ToastUtil.toastLongMessage(v2TIMFriendOperationResult.getResultCode() + " " + v2TIMFriendOperationResult.getResultInfo());
                }
            }

            @Override
            public void onError(int i, String s) {
                // After showing the error, logs in again with the stored user id and a locally
                // generated signature, then sets the user's own allow type to 1; with no stored id
                // nothing more happens, and the results of both inner calls are ignored.
                ToastUtil.toastLongMessage(i + " " + s);
                //出错时重新登录并设置加好友需要验证
                String currentId = PreferenceUtil.getString("userid", "");
                if (!TextUtils.isEmpty(currentId)) {
                    String userSig = GenerateTestUserSig.genTestUserSig(currentId);
                    V2TIMManager.getInstance().login(currentId, userSig, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                            //加好友需要验证
                            v2TIMUserFullInfo.setAllowType(1);
                            V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void initEvents() {
        // Only these three ids change sexIndex; the value is read later when a search is run.
        sexSelect.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if (checkedId == R.id.all_friend) {
                sexIndex = 0;
            } else if (checkedId == R.id.man) {
                sexIndex = 1;
            } else if (checkedId == R.id.woman) {
                sexIndex = 2;
            }
        });


        // The input-complete callbacks are set but do nothing.
        searchText.setOnImputCompleteListener(() -> {
        });

        age1Text.setOnImputCompleteListener(() -> {

        });

        age2Text.setOnImputCompleteListener(() -> {

        });

        // The global layout listener runs on every layout pass of this view's tree, including when
        // the keyboard opens or closes.
        mChildOfContent = addFriendMainLayout.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    // 当键盘弹出隐藏的时候会 调用此方法。
    public final void possiblyResizeChildOfContent() {
        // The first call compares against 0, so it always runs the check once; after that it runs
        // only when the visible height changes.
        int usableHeightNow = computeUsableHeight();
        //可视高度发生变化
        if (usableHeightNow != usableHeightPrevious) {
            //获取当前根布局的大小
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 2000 and visible height 1200 give a difference of 800, above
            // 2000/4 = 500, so the keyboard counts as shown; a visible height of 1900 gives 100,
            // so it counts as hidden and the inputs lose focus.
            boolean isShowKeyboard = heightDifference > (usableHeightSansKeyboard / 4);
            if (isShowKeyboard) {
                Log.e("键盘弹出", "ddd");
            } else {
                searchText.clearFocus();
                age1Text.clearFocus();
                age2Text.clearFocus();
            }
            //重新调整根布局的大小
            mChildOfContent.requestLayout();
            // Saved so the next layout pass only reacts to a new change.
            usableHeightPrevious = usableHeightNow;
        }
    }

    //计算视图可视高度
    public final int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        //用可见的部分的底部到顶部的距离就是当前可见区域的高度，会根据键盘的显示隐藏变化。
        return (r.bottom - r.top);
    }

    @Override
    public void loadData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs only when a touch starts, and the event is always passed on to super afterwards, so
        // the touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean hideInputResult = isShouldHideInput(v, ev);
            Log.v("hideInputResult", "zzz-->>" + hideInputResult);
            // A true result means v is a non-null EditText, so calling clearFocus on it cannot hit
            // null.
            if (hideInputResult) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing has focus or the focused view is not an EditText, so the
        // keyboard stays as it is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            Log.v("leftTop[]", "zz--left:" + left + "--top:" + top + "--bottom:" + bottom + "--right:" + right);
            Log.v("event", "zz--getX():" + event.getRawX() + "--getY():" + event.getRawY());
            // Example: an input at left 40 and top 300, sized 600 by 100, covers x 40 to 640 and y
            // 300 to 400; a touch at (100, 350) keeps focus and one at (100, 500) hides the
            // keyboard. Edges are strict, so a touch exactly on the border counts as outside.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public final void showProgress(String labelStr) {
        // Spinner HUD that the user can cancel, dimming the screen behind it by half.
        kProgressHUD = KProgressHUD.create(this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(labelStr)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    //关闭加好友界面
    public void closeAddFriend(View view) {
        // Takes a View so it can serve as a click handler; it just ends the activity.
        finish();
    }

    //查找好友
    public void searchFriendTap(View view) {
        // The button stays disabled and the HUD stays up until a callback or the catch block below
        // sets them back.
        searchBtn.setEnabled(false);
        showProgress(getString(R.string.search_now));
        try {
            // Three query shapes: both ages filled and text that looks like an email, phone or
            // nine-digit id sends only username; both ages filled with other text adds sex and the
            // age range; any age field empty sends sex with empty minAge and maxAge.
            String requestStr = "";
            if (!age1Text.getText().toString().isEmpty() && !age2Text.getText().toString().isEmpty()) {
                if ((isEmail(searchText.getText().toString()) || checkPhone(searchText.getText().toString()) ||
                        isUserId(searchText.getText().toString()))) {
                    // The request prefix comes from EncryptionDecryption.decode of a fixed string,
                    // and query parameters follow it; URLEncoder turns spaces into '+' and escapes
                    // other special characters.
                    requestStr = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgnIWBi9ThWNdi+fg+bqmcES") + "&username=" +
                            URLEncoder.encode(searchText.getText().toString(), "utf-8");

                } else {
                    if (!age1Text.getText().toString().isEmpty() && !age2Text.getText().toString().isEmpty()) {
                        //都不为空
                        requestStr = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgnIWBi9ThWNdi+fg+bqmcES") + "&username=" +
                                URLEncoder.encode(searchText.getText().toString(), "utf-8") + "&sex=" + sexIndex + "&minAge=" + Integer.parseInt(age1Text.getText().toString()) +
                                "&maxAge=" + Integer.parseInt(age2Text.getText().toString());
                    }
                }
            } else {
                //昵称 ＋ 性别
                requestStr = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1RZFvrNU5cvyar2iFfaxJgnIWBi9ThWNdi+fg+bqmcES") + "&username=" +
                        URLEncoder.encode(searchText.getText().toString(), "utf-8") + "&sex=" + sexIndex + "&minAge=" +
                        "&maxAge=";
            }
            HttpRequestUtil.httpGetRequest(
                    requestStr,
                    true, new HttpRequestUtil.ResponseListener() {
                        @Override
                        public void getResponseData(String responseData) {
                            //解析json对象
                            try {
                                // The button and HUD are restored before parsing, so a malformed
                                // response still leaves the screen usable.
                                searchBtn.setEnabled(true);
                                kProgressHUD.dismiss();
                                // Expects a top-level "response" object holding boolean "result"
                                // and string "msg", plus a "list" array on success; any missing
                                // key throws JSONException and goes to the catch below.
                                JSONObject jsonObject = new JSONObject(responseData);
                                JSONObject res = jsonObject.getJSONObject("response");
                                Boolean resultFlag = res.getBoolean("result");
                                String msg = res.getString("msg");
                                if (resultFlag) {
                                    searchResultTip.setText(R.string.add_friend_tip2);
                                    // Old results are dropped before the new ones are added, so
                                    // repeated searches do not pile up rows.
                                    friendBeanList.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each item must have idnum, avatar, id, sex and nickname
                                        // as strings, passed to AddFriendBean in that order.
                                        JSONObject tempItem = (JSONObject) jsonArray.get(i);
                                        //取出字段
                                        friendBeanList.add(new AddFriendBean(
                                                tempItem.getString("idnum"),
                                                tempItem.getString("avatar"),
                                                tempItem.getString("id"),
                                                tempItem.getString("sex"),
                                                tempItem.getString("nickname")
                                        ));
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    //说明未查找到相关用户
                                    searchResultTip.setText(R.string.add_friend_tip3);
                                    friendBeanList.clear();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(AddFriendActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                searchResultTip.setText(R.string.add_friend_tip3);
                                friendBeanList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void returnException(Exception exception, String exceptionMessage) {
                            searchBtn.setEnabled(true);
                            kProgressHUD.dismiss();
                            searchResultTip.setText(R.string.add_friend_tip3);
                            friendBeanList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(AddFriendActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (UnsupportedEncodingException | NumberFormatException e) {
            e.printStackTrace();
            searchBtn.setEnabled(true);
            kProgressHUD.dismiss();
        }
    }

    //电话号码正则
    public static boolean checkPhone(String phone) {
        // Matches an 11-digit number whose first three digits are 13x, 15x, 180, 182, 183 or 185
        // to 189; for example "13812345678" matches and "18412345678" does not.
        String regex = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";
        return Pattern.compile(regex).matcher(phone).matches() ? true : false;
    }

    public static Boolean isEmail(String emailStr) {
        Boolean flag = false;

        //验证规则
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})$";

        //用普通字符串是否符合正则表达式的规则
        flag = emailStr.matches(regex);

        return flag;
    }

    public static boolean isUserId(String id) {
        // matches() needs the whole string to fit, so only exactly nine digits pass: "123456789"
        // is true, while "1234567890" and "12345678a" are false.
        String regex = "[0-9]{9}";
        return Pattern.compile(regex).matcher(id).matches() ? true : false;
    }
}
