/* Stand-in for FlycoDialog (com.flyco.dialog), not served: NormalDialog, a rounded alert
 * (android.app.Dialog) with an optional title, a content text and 1-3 buttons. Button i (left to
 * right) shows btnText[i] and calls the i-th listener given to setOnBtnClickL; a button without a
 * listener closes the dialog. The chained setters apply at once, also after show(). */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

/**
 * Builds the title, title line, content, a divider and a row of three equal-weight buttons with
 * two vertical dividers once in the constructor. btnNum only hides the surplus and clamps to 1..3,
 * so btnNum(2) shows buttons 0 and 1 and only the first divider, since i + 1 < 2 holds just for i
 * = 0. show sets the width to the screen width times widthScale, truncated: 1080 px × 0.88 gives
 * 950. dismiss plays dismissAnim on the root only while showing, ignores repeat calls while it
 * runs, then resets translation and alpha so the next show starts from a plain view. cornerRadius
 * repaints the background white. setOnBtnClickL clears listeners past those given.
 */
public class NormalDialog extends Dialog {

    private final float density;
    private final LinearLayout root;
    private final TextView titleView;
    private final View titleLine;
    private final TextView contentView;
    private final View buttonLine;
    private final TextView[] buttons = new TextView[3];
    private final View[] buttonDividers = new View[2];
    private final OnBtnClickL[] listeners = new OnBtnClickL[3];
    private int btnNum = 2;
    private float cornerRadiusDp = 3;
    private float widthScale = 0.88f;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private boolean dismissing;

    public NormalDialog(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setText("Tip");
        titleView.setTextColor(Color.parseColor("#61AEDC"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setPadding(dp(15), dp(10), dp(15), dp(10));
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleLine = new View(context);
        titleLine.setBackgroundColor(Color.parseColor("#61AEDC"));
        root.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#383838"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setMinHeight(dp(68));
        contentView.setPadding(dp(15), dp(10), dp(15), dp(10));
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#DCDCDC"));
        root.addView(buttonLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        String[] defaults = {context.getString(android.R.string.cancel), context.getString(android.R.string.ok),
                context.getString(android.R.string.ok)};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#DCDCDC"));
                row.addView(divider, new LinearLayout.LayoutParams(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
                buttonDividers[i - 1] = divider;
            }
            TextView b = new TextView(context);
            b.setText(defaults[i]);
            b.setGravity(Gravity.CENTER);
            b.setTextColor(Color.parseColor("#8a000000"));
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            b.setClickable(true);
            final int index = i;
            b.setOnClickListener(v -> {
                if (listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            row.addView(b, new LinearLayout.LayoutParams(0, dp(45), 1));
            buttons[i] = b;
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        applyBackground(Color.WHITE);
        applyButtons();
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    private void applyBackground(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(cornerRadiusDp * density);
        root.setBackground(bg);
    }

    private void applyButtons() {
        for (int i = 0; i < 3; i++) {
            buttons[i].setVisibility(i < btnNum ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < 2; i++) {
            buttonDividers[i].setVisibility(i + 1 < btnNum ? View.VISIBLE : View.GONE);
        }
    }

    public NormalDialog isTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        titleLine.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public NormalDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public NormalDialog titleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public NormalDialog titleTextSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public NormalDialog titleLineColor(int color) {
        titleLine.setBackgroundColor(color);
        return this;
    }

    public NormalDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        contentView.setGravity(gravity);
        return this;
    }

    public NormalDialog cornerRadius(float dp) {
        cornerRadiusDp = dp;
        applyBackground(Color.WHITE);
        return this;
    }

    public NormalDialog widthScale(float scale) {
        widthScale = scale;
        applyWidth();
        return this;
    }

    public NormalDialog dividerColor(int color) {
        buttonLine.setBackgroundColor(color);
        for (View divider : buttonDividers) {
            divider.setBackgroundColor(color);
        }
        return this;
    }

    public NormalDialog btnNum(int num) {
        btnNum = Math.max(1, Math.min(3, num));
        applyButtons();
        return this;
    }

    /** Texts for the buttons, left to right. */
    public NormalDialog btnText(String... texts) {
        for (int i = 0; i < texts.length && i < 3; i++) {
            buttons[i].setText(texts[i]);
        }
        return this;
    }

    /** Colours for the buttons, left to right; the last one given also covers the rest. */
    public NormalDialog btnTextColor(int... colors) {
        for (int i = 0; i < 3 && colors.length > 0; i++) {
            buttons[i].setTextColor(colors[Math.min(i, colors.length - 1)]);
        }
        return this;
    }

    /** Text sizes (sp) for the buttons, left to right; the last one given also covers the rest. */
    public NormalDialog btnTextSize(float... sizes) {
        for (int i = 0; i < 3 && sizes.length > 0; i++) {
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, sizes[Math.min(i, sizes.length - 1)]);
        }
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) {
        showAnim = anim;
        return this;
    }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) {
        dismissAnim = anim;
        return this;
    }

    /** Listeners for the buttons, left to right. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        for (int i = 0; i < 3; i++) {
            listeners[i] = i < onBtnClickLs.length ? onBtnClickLs[i] : null;
        }
    }

    private void applyWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        applyWidth();
        super.show();
        if (showAnim != null) {
            showAnim.playOn(root, null);
        }
    }

    @Override
    public void dismiss() {
        if (dismissAnim == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        dismissAnim.playOn(root, () -> {
            dismissing = false;
            root.setTranslationY(0);
            root.setAlpha(1);
            NormalDialog.super.dismiss();
        });
    }
}
