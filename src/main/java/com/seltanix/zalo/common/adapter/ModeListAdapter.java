/*
 * Shows groups of Mode buttons, and each group row holds its own grid backed by a new ModeAdapter.
 * Selection is tracked per group in map, keyed by the group position as a string, and a group
 * allows at most one selected button: tapping the selected one clears it, and tapping another
 * replaces it. Every change is reported to an OnItemClickListener with the group index, the button
 * index, the Mode and whether it is now selected. clickItem lets the owner clear one button from
 * outside, through the adapter cached for that group in mapAdapter.
 */
package com.seltanix.zalo.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.seltanix.zalo.R;
import com.seltanix.zalo.common.bean.Mode;
import com.seltanix.zalo.common.bean.ModeList;
import com.seltanix.zalo.common.utils.MyGridView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class ModeListAdapter extends SuperAdapter<ModeList>  {

    /**
     * All three maps use the group position as a string key ("" + 3 gives "3"). map holds the
     * selected button positions, mapAdapter holds the latest adapter bound for the group, and
     * mapGridView holds the latest grid.
     */
    private HashMap<String, HashSet<Integer>> map = new HashMap<String, HashSet<Integer>>();
    private HashMap<String, ModeAdapter> mapAdapter = new HashMap<String, ModeAdapter>();
    private HashMap<String, MyGridView> mapGridView = new HashMap<String, MyGridView>();
    /**
     * Must be set before a button is tapped, because taps call it without a check.
     */
    private OnItemClickListener onItemClickListener = null;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(final int position, final int childPosition, final Mode current, final boolean isSelect);
    }

    public ModeListAdapter(Context context, List<ModeList> dataList, int layoutResId) {
        super(context, dataList, layoutResId);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, ModeList modeList) {
        TextView nameview = holder.findViewById(R.id.tv_name);
        final MyGridView gridView;
        // The grid of the row being bound is cached for its group position, replacing any earlier
        // one.
        MyGridView rowGrid = holder.findViewById(R.id.myGridView);
        if (mapGridView.get("" + position) != rowGrid) {
            gridView = rowGrid;
            mapGridView.put("" + position, gridView);
        } else {
            gridView = mapGridView.get("" + position);
        }

        nameview.setText(modeList.getName());
        // A new adapter is built on every bind and reuses the group's stored selection set, so
        // highlights survive scrolling and rebinding.
        ModeAdapter adapter = new ModeAdapter(this.context, modeList.getButtons(), R.layout.common_mode_item);
        if (map.get("" + position) != null) {
            adapter.setSelectSet(map.get("" + position));
        }
        adapter.setOnItemClickListener(new ModeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // Reads the group's set and adapter from the maps at tap time, so it acts on
                // whatever was bound last for this position.
                HashSet<Integer> mSet = map.get("" + position);
                ModeAdapter mAdapter = mapAdapter.get("" + position);

                // Example: with set {2}, tapping 2 leaves {} and reports isSelect false; tapping 5
                // clears the set to {5} and reports true.
                if (mSet != null && mSet.contains(itemPosition)) {
                    mSet.remove(itemPosition);
                    onItemClickListener.onItemClick(position, itemPosition, mAdapter.getItem(itemPosition), false);
                } else {
                    if (mSet == null) {
                        mSet = new HashSet<Integer>();
                    }
                    mSet.clear();
                    mSet.add(itemPosition);
                    onItemClickListener.onItemClick(position, itemPosition, mAdapter.getItem(itemPosition), true);
                }
                // Stores the set back so that a set created above is kept for later binds and for
                // clickItem.
                map.put("" + position, mSet);

                mAdapter.setSelectSet(mSet);
                // Reloads the group's buttons and redraws the grid so the new selection appears.
                mAdapter.replaceAll(modeList.getButtons());
                mAdapter.notifyDataSetHasChanged();
            }
            public void onItemLongClick(int itemPosition){}
        });

        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));       // 设置GirdView不显示点击效果
        // Cached after binding so that taps and clickItem reach this adapter.
        mapAdapter.put("" + position, adapter);
    }

    /**
     * 取消指定分组中某项的选中状态
     *
     * @param position
     * @param itemPosition
     */
    public void clickItem(int position, int itemPosition) {
        // Removes itemPosition from the group's selection if present and redraws without notifying
        // the listener; the group must already be bound, because mAdapter is used without a null
        // check.
        HashSet<Integer> mSet = this.map.get("" + position);
        ModeAdapter mAdapter = this.mapAdapter.get("" + position);
        if (mSet != null && mSet.contains(itemPosition)) {
            mSet.remove(itemPosition);
        }
        // A group that was never tapped gets an empty set stored for it.
        if (mSet == null) {
            mSet = new HashSet<Integer>();
        }
        this.map.put("" + position, mSet);
        mAdapter.setSelectSet(mSet);
        mAdapter.notifyDataSetHasChanged();
    }
}
