package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.seltanix.zalo.R;

/**
 * Tab button of the main screen's bottom bar (the label is a separate view laid over it).
 * onSelete() gives it the selected look (tinted rounded background and a bar at the bottom) and
 * pops it up slightly; onSuoFang() ("shrink") returns it to the normal look and size.
 */
public class BottomMenu extends View {
    private static final float SELECTED_SCALE = 1.08f;
    private static final long ANIM_MS = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final int color;

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        color = ContextCompat.getColor(context, selectedColorRes());
        setClickable(true);
    }

    /**
     * Colour of the selected look.
     */
    int selectedColorRes() {
        return R.color.colorPrimary;
    }

    public void onSelete() {
        setSelected(true);
        animate().scaleX(SELECTED_SCALE).scaleY(SELECTED_SCALE).setDuration(ANIM_MS).start();
    }

    public void onSuoFang() {
        setSelected(false);
        animate().scaleX(1f).scaleY(1f).setDuration(ANIM_MS).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isSelected()) {
            return;
        }
        // Inset so the scaled-up look stays inside the tab's cell.
        float inset = 6 * density;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(color);
        paint.setAlpha(0x33);
        canvas.drawRoundRect(rect, 8 * density, 8 * density, paint);
        paint.setAlpha(0xFF);
        float barW = getWidth() / 3f;
        rect.set((getWidth() - barW) / 2, getHeight() - inset - 3 * density, (getWidth() + barW) / 2, getHeight() - inset);
        canvas.drawRoundRect(rect, 2 * density, 2 * density, paint);
    }
}
