/* Stand-in for SuperAdapter (org.byteam.superadapter), not served: one adapter for a RecyclerView
 * (RecyclerView.Adapter) and for a ListView/GridView (ListAdapter), inflating one item layout and
 * handing each item to onBind. It keeps its own copy of the list: replaceAll swaps the content,
 * notifyDataSetHasChanged refreshes both kinds of list view. */
package org.byteam.superadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> implements ListAdapter {

    private final List<T> mData;
    private final int mLayoutResId;
    private final LayoutInflater mInflater;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private OnItemClickListener mOnItemClickListener;

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        mData = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        mLayoutResId = layoutResId;
        mInflater = LayoutInflater.from(context);
    }

    /** Fills the item view held by holder with item. */
    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public T getItem(int position) {
        return mData.get(position);
    }

    public void replaceAll(List<T> items) {
        List<T> copy = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetHasChanged();
    }

    /** Refreshes the RecyclerView or the ListView/GridView showing this adapter. */
    public void notifyDataSetHasChanged() {
        notifyDataSetChanged();
        mDataSetObservable.notifyChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SuperViewHolder(mInflater.inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SuperViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, viewType, pos);
                }
            });
        }
        onBind(holder, viewType, position, mData.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // ListAdapter

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuperViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResId, parent, false);
            holder = new SuperViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuperViewHolder) convertView.getTag();
        }
        final int viewType = getItemViewType(position);
        if (mOnItemClickListener != null) {
            convertView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, viewType, position));
        }
        onBind(holder, viewType, position, mData.get(position));
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // This stub always reports a single view type and has no multi-item-type constructor,
        // unlike the library's SuperAdapter, which can take an IMulItemViewType and then report
        // one view type for each item layout.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
