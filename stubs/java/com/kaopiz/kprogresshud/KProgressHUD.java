/* Stand-in for KProgressHUD (com.kaopiz.kprogresshud), not served: a progress HUD shown as an
 * android.app.Dialog, a dark rounded box with a spinner (SPIN_INDETERMINATE) or a determinate
 * progress bar (ANNULAR_DETERMINATE, max from setMaxProgress) and an optional label, over a dimmed
 * screen. */
package com.kaopiz.kprogresshud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, ANNULAR_DETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String label;
    private boolean cancellable = true;
    private int animationSpeed = 1;
    private float dimAmount;
    private int maxProgress = 100;
    private Dialog dialog;
    private ObjectAnimator spinAnimator;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** Spin speed multiplier (1 = one turn per second). */
    public KProgressHUD setAnimationSpeed(int scale) {
        this.animationSpeed = scale;
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public KProgressHUD show() {
        if (isShowing()) {
            return this;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(Math.round(100 * density));
        box.setMinimumHeight(Math.round(100 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#b0000000"));
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);

        if (style == Style.ANNULAR_DETERMINATE) {
            // ANNULAR_DETERMINATE shows a flat horizontal ProgressBar in this stub, where the
            // library draws a ring.
            ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setIndeterminate(false);
            progress.setMax(maxProgress);
            box.addView(progress, new LinearLayout.LayoutParams(Math.round(120 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // A white three-quarter ring turning once per second, faster with setAnimationSpeed.
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * density);
            paint.setColor(Color.WHITE);
            View spinner = new View(context) {
                private final RectF oval = new RectF();

                @Override
                protected void onDraw(Canvas canvas) {
                    float inset = paint.getStrokeWidth();
                    oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
                    canvas.drawArc(oval, 0, 270, false, paint);
                }
            };
            box.addView(spinner, new LinearLayout.LayoutParams(Math.round(40 * density), Math.round(40 * density)));
            ObjectAnimator spin = ObjectAnimator.ofFloat(spinner, "rotation", 0, 360);
            spin.setDuration(1000 / Math.max(1, animationSpeed));
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            spin.start();
            spinAnimator = spin;
        }

        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextColor(Color.WHITE);
            labelView.setGravity(Gravity.CENTER);
            labelView.setPadding(0, pad / 2, 0, 0);
            box.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> {
            if (spinAnimator != null) {
                spinAnimator.cancel();
                spinAnimator = null;
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
