package com.seltanix.zalo.module.quwan.slide_control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Finger-slide surface. The height of the finger on the surface is a gear, 0 (bottom) to 8 (top).
 * While a finger is down the current gear is broadcast as "DelimitValue" with int extra "NowGear"
 * at once and then every STEP_MS (the step length DelimitList plays recordings back with); when
 * the finger lifts, -1 is broadcast once. The surface is painted in one colour that gets brighter
 * with the gear.
 */
public class MySurfaceView extends GLSurfaceView {
    public static final String ACTION = "DelimitValue";
    public static final String EXTRA_GEAR = "NowGear";
    public static final int GEARS = 9;
    public static final long STEP_MS = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int screenHeight;
    /** Constant.THREAD_START while a finger is down, Constant.THREAD_END otherwise. */
    private int state = Constant.THREAD_END;
    private volatile int gear = -1;

    private final Runnable sendGear = new Runnable() {
        @Override
        public void run() {
            if (state == Constant.THREAD_START) {
                broadcast(gear);
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                int g = gear;
                float level = g < 0 ? 0f : (g + 1) / (float) GEARS;
                GLES20.glClearColor(0.12f + 0.5f * level, 0.10f, 0.18f + 0.6f * level, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Size of the area the finger moves in; its height is what the gears divide (the width is not
     * used). Until it is set, the view's own height is used.
     */
    public void setScreenSize(int width, int height) {
        screenHeight = height;
    }

    /**
     * Gear for a finger at y (view coordinates): the height is split into GEARS equal bands,
     * 0 at the bottom and GEARS-1 at the top.
     */
    public int gearAt(float y) {
        int height = screenHeight > 0 ? Math.min(screenHeight, Math.max(getHeight(), 1)) : getHeight();
        if (height <= 0) {
            return 0;
        }
        int band = (int) ((height - y) * GEARS / height);
        return Math.max(0, Math.min(GEARS - 1, band));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gear = gearAt(event.getY());
                state = Constant.THREAD_START;
                handler.removeCallbacks(sendGear);
                sendGear.run();
                requestRender();
                break;
            case MotionEvent.ACTION_MOVE:
                int g = gearAt(event.getY());
                if (g != gear) {
                    gear = g;
                    requestRender();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopSending();
                broadcast(-1);
                break;
            default:
                break;
        }
        return true;
    }

    private void stopSending() {
        state = Constant.THREAD_END;
        handler.removeCallbacks(sendGear);
        gear = -1;
        requestRender();
    }

    private void broadcast(int value) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra(EXTRA_GEAR, value);
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        // A finger still down when the surface is paused counts as lifted.
        if (state == Constant.THREAD_START) {
            stopSending();
            broadcast(-1);
        }
        super.onPause();
    }
}
