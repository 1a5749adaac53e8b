package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that reports when input is complete: the keyboard's action key (done, send, go,
 * next...) was pressed in it.
 */
public class MyEditText extends EditText {

    public interface OnImputCompleteListener {
        void CompleteListener();
    }

    private OnImputCompleteListener onImputCompleteListener;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImputCompleteListener(OnImputCompleteListener listener) {
        this.onImputCompleteListener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        super.onEditorAction(actionCode);
        if (onImputCompleteListener != null) {
            onImputCompleteListener.CompleteListener();
        }
    }
}
