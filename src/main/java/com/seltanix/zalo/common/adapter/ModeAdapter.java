/*
 * Binds Mode items to cells showing a name and an image, and picks the image source by whether the
 * cell's position is in selectSet. Selected cells play a gif URL or a gif resource through Glide,
 * or show imageClick through Universal Image Loader. Unselected cells show the same gif URL as a
 * still bitmap, or the image URL, or the plain drawable resource. Taps and long presses pass the
 * position on to an OnItemClickListener, and the owner supplies the selection set through
 * setSelectSet.
 */
package com.seltanix.zalo.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.Mode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ModeAdapter  extends SuperAdapter<Mode> {


    /**
     * Positions of the selected cells. It starts empty, so nothing is highlighted until
     * setSelectSet supplies a set, which is stored by reference.
     */
    private HashSet<Integer> selectSet = new HashSet<>();
    private Context context;
    /**
     * Must be set before any cell is touched, because the click lambdas call it without a null
     * check.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    public ModeAdapter(Context context,
                             List<Mode> dataList,
                             int layoutResId) {
        super(context, dataList, layoutResId);
        this.context = context;
    }


    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, Mode data) {
        TextView nameview = holder.findViewById(R.id.tv_name);
        ImageView gifView = holder.findViewById(R.id.gifView);
        nameview.setText(data.getName());

        if (selectSet.contains(position)) {
            // Order for a selected cell: an image URL ending in gif plays animated, then the
            // imageClick URL, then selectDrawablePhoto as a gif, then drawablePhoto as a gif; if
            // none is present, the view keeps its previous image. The suffix check is
            // case-sensitive, so "a.GIF" skips the first branch.
            if(!TextUtils.isEmpty(data.getImage()) && data.getImage().endsWith("gif")){
                Glide.with(context).asGif()
                        .load(data.getImage())
                        .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                        .into(gifView);
            }else{
                if(!TextUtils.isEmpty(data.getImageClick())){
                    ImageLoader.getInstance().displayImage(data.getImageClick(), gifView, MyApplication.mInstance.getDisplayImageOptions());
                } else if (data.getSelectDrawablePhoto() != 0) {
                    Glide.with(context).asGif()
                            .load(data.getSelectDrawablePhoto())
                            .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                            .into(gifView);
                }else {
                    if (data.getDrawablePhoto() != 0) {
                        Glide.with(context).asGif()
                                .load(data.getDrawablePhoto())
                                .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                                .into(gifView);
                    }
                }

            }
        } else {
            // Unselected cells load the same gif URL as a bitmap, which shows its first frame, so
            // a cell animates only while it is selected.
            if(!TextUtils.isEmpty(data.getImage()) && data.getImage().endsWith("gif")){
                 Glide.with(context).asBitmap()
                            .load(data.getImage())
                        .apply(new RequestOptions().priority(Priority.HIGH).fitCenter())
                        .into(gifView);
                }else{
                 if (!TextUtils.isEmpty(data.getImage())) {
                     ImageLoader.getInstance().displayImage(data.getImage(), gifView, MyApplication.mInstance.getDisplayImageOptions());
                 }else{
                     // A resource id of zero means there is no local image.
                     if (data.getDrawablePhoto() != 0) {
                         gifView.setImageResource(data.getDrawablePhoto());
                     }
                 }
            }
        }
        // The lambda captures the position at bind time, so it stays correct only while the grid
        // is rebound after its data changes.
        gifView.setOnClickListener(
               l -> itemClickListener.onItemClick(position) );
        gifView.setOnLongClickListener(l -> {
            itemClickListener.onItemLongClick(position);
            // Returning false leaves the long press unconsumed, so the click listener can also
            // fire when the finger lifts.
            return false;
        });
    }

    public void setSelectSet(HashSet<Integer> selectSet) {
        this.selectSet = selectSet;
    }
}
