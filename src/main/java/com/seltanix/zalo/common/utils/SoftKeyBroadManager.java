package com.seltanix.zalo.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view for the soft keyboard opening and closing. On every global layout it
 * compares the window's visible frame with the full height of the root: when more than a quarter
 * is covered from the bottom the keyboard counts as open (the same rule as the screens'
 * possiblyResizeChildOfContent). Listeners hear each change once, with the covered height in px
 * when it opens.
 */
public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened = false;

    public SoftKeyBroadManager(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        int fullHeight = activityRootView.getRootView().getHeight();
        int heightDiff = fullHeight - r.bottom;
        if (!isSoftKeyboardOpened && heightDiff > fullHeight / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= fullHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
