/*
 * Rows are rebuilt lazily: setAdapter or the adapter's observer sets mDataChanged and requests
 * layout, and then onMeasure or onLayout rebuilds the children. onLayout places the rows left to
 * right, shifted left by mOffsetX, which is kept within 0 and mMaxOffsetX. Dragging and flinging
 * move the existing children with offsetLeftAndRight instead of laying them out again.
 * computeScroll drives the OverScroller frame by frame. onInterceptTouchEvent takes the gesture
 * from a child once it passes the touch slop, and a touch that never passes it becomes a click on
 * the row under the finger.
 */
package com.seltanix.zalo.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out left to right that scrolls sideways (drag and fling). Every row of the adapter
 * is kept as a child (meant for short lists such as app icons or a few photos); when the data
 * changes the rows are rebuilt, each old row passed back to the adapter as convertView. A tap on a
 * row that does not handle it itself goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the rows.
     */
    private boolean mDataChanged = true;
    /**
     * Pixels the content is scrolled left. At 0 the first row starts at the left padding.
     */
    private int mOffsetX;
    /**
     * Set in onLayout: total content width including padding, minus the view width, and never
     * below 0.
     */
    private int mMaxOffsetX;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private VelocityTracker mVelocity;
    private float mDownX;
    private float mLastX;
    /**
     * True once the gesture scrolls instead of clicking, either after the finger passes the touch
     * slop or on a touch-down during a fling.
     */
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set is handled exactly like a changed one: rebuild on the next
            // layout.
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer trigger layouts here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Old rows are dropped first, so the rebuild never offers the new adapter a row made by
        // the old one as convertView.
        removeAllViewsInLayout();
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * The old row at index i is offered as convertView for position i. Surplus old rows are
     * discarded. A row without MarginLayoutParams gets them, so the casts in measuring and layout
     * always succeed.
     */
    private void rebuildRows() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View row = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!(lp instanceof MarginLayoutParams)) {
                lp = new MarginLayoutParams(lp);
            }
            // addViewInLayout with preventRequestLayout true adds the row without requesting
            // another layout, because this runs inside measure or layout.
            addViewInLayout(row, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Measures a row for a strip of the given height (the row's vertical margins are taken off).
     */
    private void measureRow(View row, int stripHeight) {
        MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
        int height = Math.max(0, stripHeight - lp.topMargin - lp.bottomMargin);
        // A row whose width is wrap_content or match_parent is measured UNSPECIFIED, so it takes
        // its natural width and never the view's width.
        int w = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h;
        if (lp.height >= 0) {
            h = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            // A wrap_content row is capped by the strip. For example, a 100 px strip with 10 px
            // top and bottom margins allows up to 80 px.
            h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        row.measure(w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildRows();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width is always the spec's size; only the height can wrap.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // wrap_content: as tall as the tallest row
            int max = 0;
            // With no height limit, Integer.MAX_VALUE >> 2 is the cap, which leaves room so adding
            // margins and padding stays inside int range.
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE >> 2 : height;
            for (int i = 0; i < getChildCount(); i++) {
                View row = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
                // A match_parent row is measured against 0 here, so it cannot stretch a wrapping
                // strip and contributes only its margins.
                measureRow(row, lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? 0 : limit);
                max = Math.max(max, row.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // With AT_MOST, the result never exceeds the parent's size.
            height = Math.min(max + getPaddingTop() + getPaddingBottom(), limit);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged) {
            rebuildRows();
        }
        // Every row is measured again against the final strip height, which is when match_parent
        // rows get their full height.
        int rowHeight = b - t - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            measureRow(row, rowHeight);
            x += lp.leftMargin + row.getMeasuredWidth() + lp.rightMargin;
        }
        // For example, with 8 px padding on each side, 600 px of rows and margins and a 400 px
        // wide view, x ends at 608, giving 616 − 400 = 216.
        mMaxOffsetX = Math.max(0, x + getPaddingRight() - (r - l));
        // Clamped after every layout, so content that shrank or a view that grew snaps back into
        // range.
        mOffsetX = Math.max(0, Math.min(mOffsetX, mMaxOffsetX));
        x = getPaddingLeft() - mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            x += lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            row.layout(x, top, x + row.getMeasuredWidth(), top + row.getMeasuredHeight());
            x += row.getMeasuredWidth() + lp.rightMargin;
        }
    }

    /**
     * Clamps the target and then shifts every child by the difference. A larger offset moves the
     * rows left; for example, going from 50 to 70 gives dx = −20.
     */
    private void scrollRowsTo(int offset) {
        int clamped = Math.max(0, Math.min(offset, mMaxOffsetX));
        int dx = mOffsetX - clamped;
        if (dx != 0) {
            mOffsetX = clamped;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while a fling runs. Each frame applies the scroller's x, and another frame
        // is posted until the fling ends.
        if (mScroller.computeScrollOffset()) {
            scrollRowsTo(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A touch-down while a fling is running makes this view intercept the gesture and
                // stops the fling at its current position.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Once dragging, ancestors are told not to intercept, so a scrolling parent
                    // cannot take over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the touched child.
        return mDragging;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // Moving the finger left raises the offset. For example, mLastX 300 and a new
                    // x of 280 add 20 px.
                    scrollRowsTo(mOffsetX + (int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    int vx = (int) mVelocity.getXVelocity();
                    if (Math.abs(vx) > mMinFling) {
                        // The velocity is negated because the offset grows opposite to the
                        // finger's direction. The fling stays between 0 and mMaxOffsetX.
                        mScroller.fling(mOffsetX, 0, -vx, 0, 0, mMaxOffsetX, 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // An up event without a drag is a tap. It only reaches here when no child
                    // consumed the touch.
                    clickRowAt(ev.getX(), ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        // Always true, so this view keeps receiving the rest of any gesture it began handling.
        return true;
    }

    /**
     * The tracker is recycled after every gesture, and a new one is obtained at the next touch.
     */
    private void endTouch() {
        mDragging = false;
        if (mVelocity != null) {
            mVelocity.recycle();
            mVelocity = null;
        }
    }

    private void clickRowAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Row bounds already include the scroll offset, because scrolling moves the children.
            // The child index equals the adapter position, because every adapter row is a child.
            if (x >= row.getLeft() && x < row.getRight() && y >= row.getTop() && y < row.getBottom()) {
                performItemClick(row, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
