/*
 * Keeps one Matrix as the only record of the image's position and scale. fitImage rebuilds it
 * whenever the drawable or the view size changes, and that fitted scale becomes the zoom floor.
 * Touch events go first to the ScaleGestureDetector, whose listener rescales around the fingers.
 * One-finger moves then translate the matrix. After every scale or move, applyMatrix shifts the
 * image back into bounds.
 */
package com.seltanix.zalo.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for viewing a picture: the image starts fitted and centred, two fingers zoom it
 * (1x to 4x the fitted size) and one finger moves a zoomed image. The image is kept covering the
 * view where it is larger than the view, and centred where it is smaller.
 */
public class ScaleImageView extends AppCompatImageView {
    /**
     * Multiplies mFitScale: with a fitted scale of 0.5 the matrix scale may reach 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Matrix scale at which the whole image fits, and the lowest scale onScale allows.
     */
    private float mFitScale = 1f;
    private float mLastX;
    private float mLastY;
    /**
     * Pointer count of the previous event; a change resets mLastX/mLastY so the next move starts
     * from the new average.
     */
    private int mLastPointerCount;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Clamped to the range mFitScale to mFitScale * MAX_ZOOM. For example, fit 0.5,
                // current 1.8 and gesture factor 1.5 give 2.7, which is clamped to 2.0, so the
                // applied factor is 2.0 / 1.8 ≈ 1.11.
                float target = Math.max(mFitScale, Math.min(current * detector.getScaleFactor(), mFitScale * MAX_ZOOM));
                float factor = target / current;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the whole image into the view and centres it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // Called from the super constructor too, before mMatrix exists.
        if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Example: a 1080x1920 view and a 2160x1080 image give min(0.5, 1.78) = 0.5, and the image
        // is shifted down by (1920 - 540) / 2 = 690.
        mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.setScale(mFitScale, mFitScale);
        mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        // X scale alone suffices because setScale and postScale here always use equal X and Y
        // factors.
        return v[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        float dx = 0;
        float dy = 0;
        // A side no larger than the view is centred; a larger one is moved only if it leaves a
        // gap, so its edge meets the view's edge.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Fed first so that isInProgress below already reflects this event.
        mScaleDetector.onTouchEvent(event);
        // Average of the pointers, so lifting or adding a finger does not make the image jump.
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    applyMatrix();
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces the next gesture's first event to take its position as the new reference.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
