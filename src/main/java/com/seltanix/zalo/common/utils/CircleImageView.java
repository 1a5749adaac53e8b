/*
 * Draws its image as a filled circle instead of a rectangle. onMeasure records the measured size
 * and derives a radius, and onDraw builds a shader from the current bitmap, scales it to cover the
 * view and paints a circle centred in the view. When the drawable is not a BitmapDrawable, the
 * normal ImageView drawing runs instead. onDraw reads width, height and radius, and these are only
 * set in onMeasure, so it depends on a measure pass having run first.
 */
package com.seltanix.zalo.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private float width;
    private float height;
    private float radius;
    private Matrix matrix;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The radius is half the shorter side minus 4 pixels, so a 100x80 view gives 36 and the
        // circle stays slightly inside the bounds.
        radius = Math.min(width, height) / 2 - 4;
    }

    @Override
    public void onDraw(Canvas canvas) {
        BitmapShader shader = initBitmapShader();
        if (shader == null) {
            super.onDraw(canvas);
            return;
        }
        paint.setShader(shader);
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    private BitmapShader initBitmapShader() {
        // Only a BitmapDrawable exposes a bitmap to shade with; any other drawable, or none,
        // returns null and onDraw falls back to the superclass.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 将原图缩放到控件尺寸
        float scele = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.setScale(scele, scele);
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }
}
