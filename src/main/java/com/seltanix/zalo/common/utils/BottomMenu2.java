package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.seltanix.zalo.R;

/**
 * Tab button of the Kegel screen's bottom bar: the same behaviour as BottomMenu
 * (onSelete / onSuoFang), in the accent colour.
 */
public class BottomMenu2 extends BottomMenu {

    public BottomMenu2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int selectedColorRes() {
        return R.color.colorAccent;
    }
}
