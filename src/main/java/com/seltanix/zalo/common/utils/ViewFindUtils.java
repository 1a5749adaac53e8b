package com.seltanix.zalo.common.utils;

import android.view.View;

public class ViewFindUtils {

    /**
     * findViewById on the given view, typed by the assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
