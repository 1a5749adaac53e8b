/*
 * Adds a divider line after each RecyclerView item. The constructor picks the drawable and its
 * thickness once. getItemOffsets reserves that thickness after every item (below it in a vertical
 * list, to its right otherwise). onDraw paints the line into that reserved gap for every visible
 * child.
 */
package com.seltanix.zalo.common.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between RecyclerView items, drawn with the theme's android:listDivider (a 1 px
 * grey line if the theme has none). orientation 1 (vertical list) puts a line under each item,
 * 0 (horizontal list) one to the right of each item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Matches the RecyclerView VERTICAL value 1; any other orientation value is treated as
     * horizontal.
     */
    public static final int VERTICAL = 1;

    private final Drawable mDivider;
    private final int mOrientation;
    /** Line thickness in px: the drawable's own size, at least 1. */
    private final int mSize;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // The TypedArray is recycled right after the drawable is read, as obtainStyledAttributes
        // requires.
        Drawable divider = a.getDrawable(0);
        a.recycle();
        mDivider = divider == null ? new ColorDrawable(Color.LTGRAY) : divider;
        mOrientation = orientation;
        int size = orientation == VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // The fallback ColorDrawable has intrinsic size -1, so it gets a thickness of 1 px; any
        // non-positive size does the same.
        mSize = size > 0 ? size : 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws after every visible child, the last one included.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL) {
                // Adding the child's translation makes the line follow items while they animate.
                // Example: bottom 200, bottomMargin 8, translationY 0 and mSize 1 give a line from
                // y 208 to 209.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mSize);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // Reserves exactly the mSize that onDraw fills, so the line sits in the gap instead of
            // over the next item.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
