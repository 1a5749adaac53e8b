/* Stand-in for GifView (com.cunoraz.gifview.library), not served: a view that plays the GIF
 * resource named by the layout attribute app:gif (decoded with Glide's StandardGifDecoder) and
 * starts paused when app:paused="true". play()/pause()/isPlaying() as the callers use them. When
 * the resource cannot be decoded it draws nothing. */
package com.cunoraz.gifview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.seltanix.zalo.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GifView extends View {

    private StandardGifDecoder decoder;
    private Bitmap frame;
    private boolean paused;
    private final Rect dst = new Rect();

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (paused || decoder == null) {
                return;
            }
            showNextFrame();
            postDelayed(this, Math.max(20, decoder.getNextDelay()));
        }
    };

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr, 0);
        int gifId = a.getResourceId(R.styleable.GifView_gif, 0);
        paused = a.getBoolean(R.styleable.GifView_paused, false);
        a.recycle();
        if (gifId != 0) {
            load(gifId);
        }
    }

    private void load(int resId) {
        byte[] bytes;
        try (InputStream in = getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            return;
        }
        StandardGifDecoder d = new StandardGifDecoder(new SimpleBitmapProvider());
        try {
            if (d.read(bytes) != GifDecoder.STATUS_OK || d.getFrameCount() == 0) {
                return;
            }
            decoder = d;
            showNextFrame();
        } catch (RuntimeException e) {
            decoder = null;
            frame = null;
        }
    }

    private void showNextFrame() {
        try {
            decoder.advance();
            Bitmap next = decoder.getNextFrame();
            if (next != null) {
                frame = next;
            }
        } catch (RuntimeException e) {
            // A frame that cannot be decoded keeps the previous one on screen.
        }
        invalidate();
    }

    public void play() {
        if (paused) {
            paused = false;
            if (decoder != null) {
                removeCallbacks(nextFrame);
                postDelayed(nextFrame, Math.max(20, decoder.getNextDelay()));
            }
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            removeCallbacks(nextFrame);
            invalidate();
        }
    }

    public boolean isPlaying() {
        return !paused;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!paused && decoder != null) {
            removeCallbacks(nextFrame);
            postDelayed(nextFrame, Math.max(20, decoder.getNextDelay()));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = decoder != null ? decoder.getWidth() : 0;
        int h = decoder != null ? decoder.getHeight() : 0;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null) {
            return;
        }
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availW <= 0 || availH <= 0 || frame.getWidth() <= 0 || frame.getHeight() <= 0) {
            return;
        }
        // Scaled to fit inside the view, keeping the aspect ratio, centred.
        float scale = Math.min(availW / (float) frame.getWidth(), availH / (float) frame.getHeight());
        int dw = Math.round(frame.getWidth() * scale);
        int dh = Math.round(frame.getHeight() * scale);
        int left = getPaddingLeft() + (availW - dw) / 2;
        int top = getPaddingTop() + (availH - dh) / 2;
        dst.set(left, top, left + dw, top + dh);
        canvas.drawBitmap(frame, null, dst, null);
    }

    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
