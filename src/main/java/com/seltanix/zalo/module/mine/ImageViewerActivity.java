/*
 * Shows one image whose URL arrives under "friendIconUrl". onCreate loads the image only if the
 * value contains "http" and leaves at once when the value is empty. It then records the screen
 * center, measured below the status bar.
 */
package com.seltanix.zalo.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.common.utils.ScaleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewerActivity extends AppCompatActivity {

    public View view;
    public int alpha;
    public ScaleImageView imageView;
    public double screenCenterX;
    public double screenCenterY;
    public float xCoOrdinate;
    public float yCoOrdinate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer);
        ImmersionBar.with(this).init();
        imageView = findViewById(R.id.imageView);
        view = findViewById(R.id.layout);
        // 255 is fully opaque, so the background starts solid.
        view.getBackground().setAlpha(255);

        String imageUrl = getIntent().getStringExtra("friendIconUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            // A non-empty value without "http" loads nothing but keeps the screen open.
            if (imageUrl.contains("http")) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            }
        } else {
            onBackPressed();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The integer division happens before widening to double, so a width of 1081 gives 540.0,
        // not 540.5.
        screenCenterX = metrics.widthPixels / 2;
        screenCenterY = (metrics.heightPixels - getStatusBarHeight()) / 2;
        Math.hypot(screenCenterX, screenCenterY);
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status bar dimension. getIdentifier returns 0 when it is absent,
        // and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
