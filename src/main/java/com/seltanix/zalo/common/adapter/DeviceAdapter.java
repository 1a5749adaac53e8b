/*
 * Fills a RecyclerView with devices, each row an image and a name. A row takes a server image URL
 * and title, or a bundled drawable and name, depending on the device's which-device value, and
 * some fixed Chinese names are then swapped for localized strings. Taps and long presses are
 * forwarded with the bound position to listeners the host sets through the two setters; with no
 * listener set they do nothing.
 */
package com.seltanix.zalo.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.Device;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    /**
     * Holds the image and name views of one device_item row, looked up once when the row is
     * created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView fruitImage;
        TextView fruitName;

        public ViewHolder(View view) {
            super(view);
            fruitImage = view.findViewById(R.id.device_image);
            fruitName = view.findViewById(R.id.device_name);
        }
    }

    /**
     * The list is kept by reference, so changes to it show only after the caller notifies the
     * adapter.
     */
    private List<Device> mFruitList;
    private Context context;
    public DeviceAdapter(Context context,List<Device> fruitList) {
        mFruitList = fruitList;
        this.context = context;
    }
    /**
     * Both listeners start null and are optional; the handlers below check for null on every
     * event.
     */
    private OnItemClickListener onItemClickListener = null;
    private OnItemLongClickListener onItemLongClickListener = null;
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Device fruit = mFruitList.get(position);
        // A value without an underscore marks a device with server data: the picture comes from
        // getPics and the label from getTitle; otherwise the bundled image resource id and getName
        // are used.
        if (!fruit.getWhich_device().contains("_")) {
            //show your image from server, start
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).resetViewBeforeLoading(false)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();

            // ImageLoader must already be initialised with a configuration before the first bind;
            // the image is cached on disc and faded in over 300 ms.
            ImageLoader.getInstance().displayImage(fruit.getPics(), holder.fruitImage, options);

            holder.fruitName.setText(fruit.getTitle());
        } else {
            holder.fruitImage.setImageResource(fruit.getImageId());
            holder.fruitName.setText(fruit.getName());
        }
        // The label just set is read back and trimmed, and four exact Chinese names are replaced
        // by string resources; any other label stays as it is.
        String devacName = holder.fruitName.getText().toString().trim();
        if (devacName.equals("蛋")) {
            holder.fruitName.setText(context.getResources().getString(R.string.vibrator_egg2));
        } else if (devacName.equals("跳蛋")) {
            holder.fruitName.setText(context.getResources().getString(R.string.vibrator_egg));
        } else if (devacName.equals("棒")) {
            holder.fruitName.setText(context.getResources().getString(R.string.vibrator));
        } else if (devacName.equals("杯")) {
            holder.fruitName.setText(context.getResources().getString(R.string.masturbation_cup));
        }
        //点击时若已设置回调，则回调
        holder.itemView.setOnClickListener(v -> {
            // The position is the one captured at bind time and is passed unchanged to the
            // listener.
            OnItemClickListener listener = this.onItemClickListener;
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            OnItemLongClickListener listener = this.onItemLongClickListener;
            if (listener != null) {
                listener.onItemLongClick(v, position);
            }
            // Returning true marks the long press as handled, so no ordinary click follows it,
            // even when no listener is set.
            return true;
        });

    }

    @Override
    public int getItemCount() {
        return mFruitList.size();
    }
}
