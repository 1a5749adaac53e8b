package com.seltanix.zalo.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanix.zalo.R;

/**
 * Dialog with a title, one text field and two buttons (negative left, positive right). The
 * views are public so callers set texts, hint, filters and colours before show(). Either button
 * passes the field's text to the OnPosNegClickListener and closes the dialog.
 */
public class EditDialog extends Dialog {

    public interface OnPosNegClickListener {
        void posClickListener(String msg);

        void negCliclListener(String msg);
    }

    public TextView mTitleTv;
    public EditText mMsgEt;
    public TextView mNegBtn;
    public TextView mPosBtn;
    private OnPosNegClickListener listener;

    public EditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        mTitleTv = findViewById(R.id.edit_dialog_title);
        mMsgEt = findViewById(R.id.edit_dialog_msg);
        mNegBtn = findViewById(R.id.edit_dialog_neg);
        mPosBtn = findViewById(R.id.edit_dialog_pos);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mNegBtn.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.negCliclListener(mMsgEt.getText().toString());
            }
        });
        mPosBtn.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.posClickListener(mMsgEt.getText().toString());
            }
        });
    }

    public void setOnPosNegClickListener(OnPosNegClickListener listener) {
        this.listener = listener;
    }
}
