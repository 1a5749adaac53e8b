package com.seltanix.zalo.module.hudong.barrage_chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanix.zalo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat lines of the interaction screen, oldest at the top. While the reader is at the bottom
 * (last item marked as seen) new lines scroll into view; while the reader has scrolled up they
 * are counted instead and reported through OnScrollMessageListener.
 */
public class LiveBarrageRecycleView extends RecyclerView implements ILiveVideoFloorMessageView {

    /**
     * isTouchMessage(true) when the list starts scrolling and (false) when it stops;
     * calculateMessageCount with the number of lines added since the reader left the bottom;
     * showMessageCount(true) while there are such lines, (false) once they have been seen.
     */
    public interface OnScrollMessageListener {
        void isTouchMessage(boolean isScroll);

        void calculateMessageCount(int lastLength);

        void showMessageCount(boolean visible);
    }

    private final List<LiveBarrageModel> messages = new ArrayList<>();
    /** Lines added through addTipMessage, drawn as notices. */
    private final Set<LiveBarrageModel> tips = new HashSet<>();
    private final BarrageAdapter adapter = new BarrageAdapter();
    private OnScrollMessageListener onScrollMessageListener;
    /** True while the newest line is in view, so new lines are followed. */
    private boolean lastItemSeen = true;
    /** Lines added while lastItemSeen was false. */
    private int unreadCount = 0;

    public LiveBarrageRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBarrageRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (onScrollMessageListener != null) {
                    onScrollMessageListener.isTouchMessage(newState != SCROLL_STATE_IDLE);
                }
            }
        });
    }

    public void setOnScrollMessageListener(OnScrollMessageListener listener) {
        this.onScrollMessageListener = listener;
    }

    /** Replaces all lines with these and shows the newest. */
    @Override
    public void initMessages(List<LiveBarrageModel> list) {
        messages.clear();
        tips.clear();
        messages.addAll(list);
        adapter.notifyDataSetChanged();
        showNewest();
    }

    /** Appends one line and shows it (used for the chat lines sent and received). */
    @Override
    public void initMessage(LiveBarrageModel message) {
        append(Collections.singletonList(message));
        showNewest();
    }

    @Override
    public void addMessages(List<LiveBarrageModel> list) {
        append(list);
        follow(list.size());
    }

    @Override
    public void addMessage(LiveBarrageModel message) {
        append(Collections.singletonList(message));
        follow(1);
    }

    @Override
    public void addTipMessage(LiveBarrageModel message) {
        tips.add(message);
        append(Collections.singletonList(message));
        follow(1);
    }

    /**
     * Marks whether the newest line counts as seen. Marking it seen clears the count of new lines
     * and hides it.
     */
    public void updateLastItemStatus(boolean seen) {
        lastItemSeen = seen;
        if (seen && unreadCount > 0) {
            unreadCount = 0;
            if (onScrollMessageListener != null) {
                onScrollMessageListener.showMessageCount(false);
            }
        }
    }

    /** True when the list cannot scroll further down, i.e. the newest line is in view. */
    public boolean isScrollBottom() {
        return !canScrollVertically(1);
    }

    private void append(List<LiveBarrageModel> list) {
        int start = messages.size();
        messages.addAll(list);
        adapter.notifyItemRangeInserted(start, list.size());
    }

    private void follow(int added) {
        if (lastItemSeen) {
            scrollToPosition(messages.size() - 1);
        } else {
            unreadCount += added;
            if (onScrollMessageListener != null) {
                onScrollMessageListener.calculateMessageCount(unreadCount);
                onScrollMessageListener.showMessageCount(true);
            }
        }
    }

    private void showNewest() {
        if (!messages.isEmpty()) {
            scrollToPosition(messages.size() - 1);
        }
        updateLastItemStatus(true);
    }

    private class BarrageAdapter extends Adapter<BarrageAdapter.LineHolder> {

        class LineHolder extends ViewHolder {
            final TextView text;

            LineHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.barrage_text);
            }
        }

        @NonNull
        @Override
        public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_barrage, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LineHolder holder, int position) {
            LiveBarrageModel model = messages.get(position);
            String name = model.nickName == null ? "" : model.nickName;
            String content = model.content == null ? "" : model.content;
            Context context = holder.itemView.getContext();
            if (tips.contains(model)) {
                holder.text.setTextColor(ContextCompat.getColor(context, R.color.kb_text_grey));
                holder.text.setText(name + content);
                return;
            }
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGrey));
            SpannableString line = new SpannableString(name + content);
            if (!TextUtils.isEmpty(name)) {
                line.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dialog_color)), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.text.setText(line);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
