/*
 * Binds a list of FriendBean records to swipeable rows that show an avatar and a nickname, and
 * lets the user remove a friend after confirming in a dialog. onBindViewHolder loads the avatar
 * through Universal Image Loader. Each row's remove button closes the swipe menu, opens the
 * two-button dialog through showTipDialog, and on the second button sends an HTTP GET carrying the
 * friend's id and the stored user id. A reply whose result is true drops that bean from the shared
 * mDatas list and refreshes the adapter; a false result shows the server's msg in a toast. The
 * dialog field is shared by all rows and is replaced each time a dialog opens.
 */
package com.seltanix.zalo.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.FriendBean;
import com.seltanix.zalo.common.utils.CircleImageView;
import com.seltanix.zalo.common.utils.EncryptionDecryption;
import com.seltanix.zalo.common.utils.HttpRequestUtil;
import com.seltanix.zalo.common.utils.PreferenceUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter keeps the caller's list by reference, so a removal made here is seen by whoever
 * passed the list in.
 */
public class FriendAdapter2 extends RecyclerView.Adapter<FriendAdapter2.ViewHolder> {

    protected Context mContext;
    /**
     * Dialog button labels in order: index 0 comes from R.string.quxiao and index 1 from
     * R.string.queding, and the listener for the second button performs the removal.
     */
    private final String[] mStringBts;
    protected LayoutInflater mInflater;
    protected List<FriendBean> mDatas;
    NormalDialog dialog;

    public FriendAdapter2(Context context,  List<FriendBean> datas) {
        mContext = context;

        mDatas = datas;
        mInflater = LayoutInflater.from(mContext);

        int count = 2;
        mStringBts = new String[count];
         mStringBts[1] = mContext.getString(R.string.queding);
        mStringBts[0] = mContext.getString(R.string.quxiao);
    }

    public  List<FriendBean> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list reference and returns this for chaining; it does not refresh any rows, so
     * callers must call a notify method afterwards.
     */
    public FriendAdapter2 setDatas(List<FriendBean> datas) {
        this.mDatas = datas;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.friends_list_item2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 显示提示对话框
     */
    final void showTipDialog(String message) {
        // Makes a new dialog on every call and stores it in the shared field, which the caller
        // then reads to attach button listeners, so this must run before setOnBtnClickL.
        dialog = new NormalDialog(mContext);
        dialog.isTitleShow(false)
                .cornerRadius(10)
                .contentTextColor(mContext.getResources().getColor(R.color.colorDarkGrey))
                .btnTextColor(mContext.getResources().getColor(R.color.colorDarkGrey), mContext.getResources().getColor(R.color.dialog_color))
                .content(message)
                .contentGravity(Gravity.CENTER)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .btnText(mStringBts)
                .show();
        // A touch outside the dialog does not close it, so it is closed through its buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final FriendBean bean = mDatas.get(position);
        // The options are rebuilt on every bind; one placeholder covers loading, failure and an
        // empty uri, and RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.friends_icon)
                .showImageOnFail(R.mipmap.friends_icon)
                .showImageForEmptyUri(R.mipmap.friends_icon)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();


        // The loader is told not to reset the view, so the placeholder is set here to stop a
        // recycled holder from showing the previous friend's avatar until the new image arrives.
        holder.avatar.setImageResource(R.mipmap.friends_icon);
        ImageLoader.getInstance().displayImage(bean.getFriendIcon(), holder.avatar, options);
        holder.nickName.setText(bean.getNickName());
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu first so the row is not left open behind the dialog.
                holder.swipe.smoothClose();

                showTipDialog(mContext.getString(R.string.delete_friend_tip1) + bean.getNickName() + mContext.getString(R.string.removeTip));
                // The first listener belongs to the mStringBts[0] button and only closes the
                // dialog; the second belongs to mStringBts[1] and sends the removal request.
                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();

                                // The decoded base URL is followed by the friend's id and the user
                                // id read from preferences; an unset userid gives an empty
                                // myuserid value.
                                String strUrl  = EncryptionDecryption.decode("4KsbPJaMdpXVmlCn158T1ZtxCShp+TeYFtPDQ3qtL2salkRI8pLwofCFAdY5hsDv") + "&fuserid=" + bean.getfriendUID() + "&myuserid=" + PreferenceUtil.getString("userid", "");
                                HttpRequestUtil.httpGetRequest(strUrl, true, new HttpRequestUtil.ResponseListener() {
                                    @Override
                                    public void getResponseData(String response) {

                                        try {

                                            // Expects a body shaped like
                                            // {"response":{"result":true,"msg":"..."}}; a missing
                                            // key or malformed text throws JSONException, which is
                                            // only logged, so the list stays unchanged.
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONObject obj = jsonObject.getJSONObject("response");
                                            Boolean result = obj.getBoolean("result");
                                            String info = obj.getString("msg");

                                            if (result) {
                                                // Removes the bean this row was bound to;
                                                // notifyDataSetChanged rebinds every row so later
                                                // rows get their new positions.
                                                mDatas.remove(bean);
                                                notifyDataSetChanged();
                                            } else {
                                                // The server's msg text is shown as received.
                                                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void returnException(Exception e, String msg) {
                                        // A network failure shows a generic message and keeps the
                                        // row.
                                        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }
                                            });

                            }
                        });

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return mDatas != null ? mDatas.size() : 0;
    }


    /**
     * Looks up each child view once per inflated row; the ids must exist in friends_list_item2, or
     * the matching field is null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nickName;
        CircleImageView avatar;
        View content;
        Button btnRemove;
        SwipeMenuLayout swipe;

        public ViewHolder(View itemView) {
            super(itemView);
            nickName = itemView.findViewById(R.id.nick_name);
            avatar = itemView.findViewById(R.id.friends_icon);
            content = itemView.findViewById(R.id.content);
            btnRemove = itemView.findViewById(R.id.btnRemove);
            swipe = itemView.findViewById(R.id.swipe);
        }
    }
}
