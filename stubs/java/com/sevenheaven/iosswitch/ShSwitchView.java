/* Stand-in for ShSwitchView (com.sevenheaven.iosswitch), not served: an iOS-style on/off switch
 * (green track with the knob right when on, grey with the knob left when off). A tap toggles it and
 * tells the OnSwitchStateChangeListener; setOn changes the state without telling it. */
package com.sevenheaven.iosswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShSwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOn(boolean on) {
        if (this.on != on) {
            this.on = on;
            invalidate();
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        on = !on;
        invalidate();
        if (listener != null) {
            listener.onSwitchStateChange(on);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(51 * density), widthMeasureSpec),
                resolveSize(Math.round(31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = h * 0.06f;
        float knob = radius - inset;
        // The knob jumps straight to the chosen end with no animation, unlike the library's
        // switch, which animates the knob and the track colour when the state changes.
        float cx = on ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knob, paint);
    }
}
