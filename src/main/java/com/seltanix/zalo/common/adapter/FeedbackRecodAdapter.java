/*
 * Lists the user's feedback entries with their text, a formatted creation time and a replied or
 * unanswered status, drawing the status in red when a reply exists but has not been read.
 */
package com.seltanix.zalo.common.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.FeedbackRecod;
import com.seltanix.zalo.common.utils.Utils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class FeedbackRecodAdapter extends SuperAdapter<FeedbackRecod> {

    private Context context;

    public FeedbackRecodAdapter(Context context, List<FeedbackRecod> items, int layoutResId) {
        super(context, items, layoutResId);
        this.context = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final FeedbackRecod item) {
        TextView tvName = holder.findViewById(R.id.tv_name);
        TextView tvDetail = holder.findViewById(R.id.tv_detail);

        // Recycled rows may still carry the red colour, so the layout's original colours are saved
        // once in the view's tag and restored before every bind.
        ColorStateList defaultDetailColor = (ColorStateList) tvDetail.getTag(R.id.tv_detail);
        if (defaultDetailColor == null) {
            defaultDetailColor = tvDetail.getTextColors();
            tvDetail.setTag(R.id.tv_detail, defaultDetailColor);
        }
        tvDetail.setTextColor(defaultDetailColor);

        tvName.setText(item.getContent());
        // createTime is a numeric string in seconds, scaled to milliseconds for formatting; a
        // non-numeric value makes parseLong throw NumberFormatException.
        holder.setText(R.id.tv_time, Utils.getTime(Long.parseLong(item.getCreateTime()) * 1000, "yyyy-MM-dd HH:mm:ss"));
        if (item.getIsReply() == 1) {
            tvDetail.setText(context.getResources().getString(R.string.replied));
            if (item.getIsRead() == 0) {
                tvDetail.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
        } else {
            tvDetail.setText(context.getResources().getString(R.string.unanswered));
        }
    }
}
