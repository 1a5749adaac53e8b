package com.seltanix.zalo.common.tencent.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Title bar of a contact screen: a horizontal bar whose title and buttons come from the layout.
 */
public class TitleBarLayout extends LinearLayout {

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
