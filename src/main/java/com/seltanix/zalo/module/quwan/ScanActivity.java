/*
 * Runs a one-shot scan in which the camera may only be open when four conditions hold together: a
 * surface holder exists, the camera permission is granted, the screen is resumed and no code has
 * been found yet. onResume, surfaceCreated and permissionsAccess each try to start the camera, and
 * only a call that finds all four true opens it. onPause, surfaceDestroyed, a failed open and a
 * found code each release it through stopCamera. onPreviewFrame passes at most one frame at a time
 * to a dedicated HandlerThread, and the found flag ends the scan after the first result.
 */
package com.seltanix.zalo.module.quwan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a device's code with the back camera (QuWanFragment's add button). Preview frames are
 * decoded with ZXing on a background thread, as they come and also turned by 90 degrees (the
 * preview is landscape while the screen is portrait). The first code found is sent to
 * QuWanFragment as broadcast "DeviceUpdate" with the text in "DeviceUpdateData", and the screen
 * closes.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Ties the request made in init to the two permission callbacks, which ignore any other code.
     */
    private static final int CAMERA_REQUEST_CODE = 31;

    private SurfaceView preview;
    private SurfaceHolder holder;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Used only inside decode, which runs only on the decode thread, so one reader is enough. Its
     * hints are set in init before any decode is posted.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /** True while a frame is being decoded; frames arriving meanwhile are skipped. */
    private volatile boolean decoding;
    /**
     * Set once, in onCodeFound. It then blocks new decodes, any reopening of the camera and a
     * second broadcast.
     */
    private boolean found;
    /**
     * Tracks onResume and onPause, so a surface or permission callback that arrives while paused
     * cannot open the camera.
     */
    private boolean resumed;

    @Override
    public int setViewId() {
        return R.layout.activity_scan;
    }

    @Override
    public void findView() {
        preview = findViewById(R.id.scan_preview);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        // Keeps ZXing work off the main thread. The looper lives until onDestroy quits it.
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        preview.getHolder().addCallback(this);
        getRequestPermissions(CAMERA_REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                getString(R.string.scan_camera_permission));
    }

    @Override
    public void initEvents() {
    }

    @Override
    public void loadData() {
    }

    public void closeScan(View view) {
        finish();
    }

    @Override
    public void permissionsAccess(int code) {
        if (code == CAMERA_REQUEST_CODE) {
            startCamera();
        }
    }

    @Override
    public void permissionsDismiss(int code) {
        if (code == CAMERA_REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting drops any decode tasks that are still queued.
        decodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        stopCamera();
    }

    /**
     * Opens the back camera into the preview once the surface exists, the camera permission is
     * granted and the screen is in front.
     */
    private void startCamera() {
        // The camera != null check makes repeated calls from the three entry points harmless,
        // since only the first one opens the camera.
        if (camera != null || holder == null || found || !resumed
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null when there is no back-facing camera. Throwing sends that
            // case down the same error path as a failed open.
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only what the preview shows. The frame bytes stay in the sensor's landscape
            // order, which is why decoding retries on a rotated copy.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases a camera that was opened before the failure and resets the field to null,
            // so a later start can try again.
            stopCamera();
            Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is detached first and the field is nulled last, so startCamera can open
            // a fresh camera afterwards.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (decoding || found || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before posting, so every frame is dropped until the task clears the flag. At most
        // one decode task is queued at a time.
        decoding = true;
        decodeHandler.post(() -> {
            String text = decode(data, width, height);
            if (text == null) {
                // The second try uses the Y plane turned to portrait, so width and height are
                // passed swapped.
                text = decode(rotate(data, width, height), height, width);
            }
            // Cleared before reporting, so the next frame can already be decoded. This is why
            // onCodeFound guards against a second hit.
            decoding = false;
            if (text != null) {
                final String code = text;
                runOnUiThread(() -> onCodeFound(code));
            }
        });
    }

    /**
     * Text of the code in the luminance (Y) plane of an NV21 frame, or null if none is found.
     */
    private String decode(byte[] yuv, int width, int height) {
        // The source reads only the first width*height bytes, which is the Y plane that NV21
        // stores first. The chroma bytes that follow are ignored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs after both a hit and NotFoundException, clearing the state that decodeWithState
            // keeps before the next frame.
            reader.reset();
        }
    }

    /**
     * The Y plane turned 90 degrees clockwise (width and height swap).
     */
    private static byte[] rotate(byte[] yuv, int width, int height) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) goes to row x, column height-1-y of the turned image. With
                // width 4 and height 2, (0,0) lands at index 1 and (3,1) at index 6.
                out[x * height + (height - 1 - y)] = yuv[y * width + x];
            }
        }
        return out;
    }

    private void onCodeFound(String code) {
        // A second decode can finish before this posted call runs, so only the first code is
        // broadcast.
        if (found) {
            return;
        }
        found = true;
        stopCamera();
        Intent intent = new Intent("DeviceUpdate");
        // Limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("DeviceUpdateData", code);
        sendBroadcast(intent);
        finish();
    }
}
