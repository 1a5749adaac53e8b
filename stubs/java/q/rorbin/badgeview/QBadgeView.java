/* Stand-in for BadgeView (q.rorbin.badgeview), not served: QBadgeView draws a red rounded badge
 * with a white number over the top-right corner of the view given to bindTarget (through that
 * view's overlay, so the target's layout is untouched). */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View implements Badge {

    private final float density;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private int number;
    private float offsetX;
    private float offsetY;
    private boolean showShadow = true;
    private View target;

    private final Drawable overlay = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        bgPaint.setColor(Color.parseColor("#E84E40"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        offsetX = offsetY = 1 * density;
    }

    public Badge bindTarget(final View targetView) {
        if (target != null) {
            target.getOverlay().remove(overlay);
        }
        target = targetView;
        overlay.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(overlay);
        targetView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (v == target) {
                overlay.setBounds(0, 0, r - l, b - t);
            }
        });
        return this;
    }

    private void drawBadge(Canvas canvas, int targetWidth) {
        // In this stub any number up to zero draws nothing, whereas BadgeView draws a plain dot
        // with no text for a negative number.
        if (number <= 0) {
            return;
        }
        String text = number > 99 ? "99+" : String.valueOf(number);
        float height = 16 * density;
        float width = Math.max(height, textPaint.measureText(text) + 8 * density);
        float right = targetWidth - offsetX;
        badgeRect.set(right - width, offsetY, right, offsetY + height);
        if (showShadow) {
            bgPaint.setShadowLayer(1 * density, 0, 1 * density, Color.parseColor("#33000000"));
        } else {
            bgPaint.clearShadowLayer();
        }
        canvas.drawRoundRect(badgeRect, height / 2, height / 2, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private void refresh() {
        overlay.invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        refresh();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        refresh();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored here and the badge vanishes at once, unlike BadgeView, where
        // hide(true) plays an animation before the badge is hidden.
        setBadgeNumber(0);
    }
}
