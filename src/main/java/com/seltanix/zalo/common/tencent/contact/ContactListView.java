/*
 * A RecyclerView whose private adapter shows contacts fetched from the Tencent IM friendship
 * manager. loadDataSource asks for one of the two lists, turns each V2TIMFriendInfo into a
 * ContactItemBean with toBeans, adds the two fixed rows for the friend list, and hands the result
 * to the adapter's setData, which replaces the rows and redraws. Taps on a row reach the
 * OnItemClickListener stored in the adapter, with the row's current position.
 */
package com.seltanix.zalo.common.tencent.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seltanix.zalo.R;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of contacts loaded from Tencent IM: the friend list (after two fixed rows, "new friends"
 * at position 0 and "blacklist" at position 1) or the blacklist.
 */
public class ContactListView extends RecyclerView {

    /** Friends, after the two fixed rows. */
    public static final int DATA_SOURCE_FRIEND_LIST = 1;
    /** Blacklisted users. */
    public static final int DATA_SOURCE_BLACK_LIST = 2;

    /**
     * The position counts the fixed rows, so in the friend list position 0 is "new friends", 1 is
     * "blacklist" and friend k sits at k + 2.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    /**
     * Holds both the rows and the click listener, so setOnItemClickListener works before or after
     * data arrives.
     */
    private final ContactAdapter mAdapter = new ContactAdapter();

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mAdapter.mListener = listener;
    }

    @Override
    public ContactAdapter getAdapter() {
        return mAdapter;
    }

    /** Loads the list asynchronously; on an IM error the list is left with no contacts. */
    public void loadDataSource(int dataSource) {
        // Any value other than the two constants starts no request and leaves the current rows as
        // they are.
        if (dataSource == DATA_SOURCE_BLACK_LIST) {
            V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfo> list) {
                    // Every bean is flagged as blacklisted, which is what makes the profile screen
                    // offer its remove button.
                    mAdapter.setData(toBeans(list, true));
                }

                @Override
                public void onError(int code, String desc) {
                    mAdapter.setData(new ArrayList<>());
                }
            });
        } else if (dataSource == DATA_SOURCE_FRIEND_LIST) {
            V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
                @Override
                public void onSuccess(List<V2TIMFriendInfo> list) {
                    mAdapter.setData(withFixedRows(toBeans(list, false)));
                }

                @Override
                public void onError(int code, String desc) {
                    // Even on error the two fixed rows stay, so the user can still reach "new
                    // friends" and the blacklist.
                    mAdapter.setData(withFixedRows(new ArrayList<>()));
                }
            });
        }
    }

    /**
     * Inserts into and returns the same list it is given. For example, 3 friends become 5 rows,
     * with the friends at positions 2 to 4.
     */
    private List<ContactItemBean> withFixedRows(List<ContactItemBean> contacts) {
        contacts.add(0, new ContactItemBean(getContext().getString(R.string.contact_new_friends)));
        contacts.add(1, new ContactItemBean(getContext().getString(R.string.contact_blacklist)));
        return contacts;
    }

    /**
     * The id, the remark and the blackList flag are always copied. Nickname and avatar stay unset
     * when the friend has no user profile.
     */
    private static List<ContactItemBean> toBeans(List<V2TIMFriendInfo> list, boolean blackList) {
        List<ContactItemBean> beans = new ArrayList<>();
        for (V2TIMFriendInfo info : list) {
            ContactItemBean bean = new ContactItemBean();
            bean.setId(info.getUserID());
            bean.setRemark(info.getFriendRemark());
            if (info.getUserProfile() != null) {
                bean.setNickname(info.getUserProfile().getNickName());
                bean.setAvatarUrl(info.getUserProfile().getFaceUrl());
            }
            bean.setBlackList(blackList);
            beans.add(bean);
        }
        return beans;
    }

    public static class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {
        /**
         * Starts empty, so the list shows no rows until the first load answers.
         */
        private List<ContactItemBean> mData = new ArrayList<>();
        private OnItemClickListener mListener;

        void setData(List<ContactItemBean> data) {
            // Keeps the given list itself and redraws every row.
            mData = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ContactItemBean bean = mData.get(position);
            holder.name.setText(bean.getDisplayName());
            // The default icon is set first so that a recycled row never keeps a previous
            // contact's picture. Only URLs containing "http" are then loaded over it.
            holder.avatar.setImageResource(R.mipmap.friends_icon);
            if (!TextUtils.isEmpty(bean.getAvatarUrl()) && bean.getAvatarUrl().contains("http")) {
                ImageLoader.getInstance().displayImage(bean.getAvatarUrl(), holder.avatar);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, because the bound position can be stale after
                // setData. NO_POSITION means the row is being removed, so the tap is dropped.
                int at = holder.getAdapterPosition();
                if (mListener != null && at != NO_POSITION) {
                    mListener.onItemClick(at, mData.get(at));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;

            Holder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.contact_avatar);
                name = itemView.findViewById(R.id.contact_name);
            }
        }
    }
}
