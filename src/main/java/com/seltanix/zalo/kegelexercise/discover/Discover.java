/*
 * Discover tab offering two device play modes. Each entry opens its activity only when
 * MyApplication.bleDevice is set; otherwise it shows a short toast asking the user to connect a
 * device. The check runs on every tap, so a device connected later is picked up without rebuilding
 * the fragment.
 */
package com.seltanix.zalo.kegelexercise.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltanix.zalo.MyApplication;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.module.quwan.MusicalPage;
import com.seltanix.zalo.module.quwan.VibratorEggClassic;

public class Discover extends BaseFragment {
    private RelativeLayout classic_pattern, musical_pattern;

    @Override
    public void findView(View view) {
        classic_pattern = view.findViewById(R.id.classic_pattern);
        musical_pattern = view.findViewById(R.id.musical_pattern);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents() {
        classic_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bleDevice is a static shared field read at tap time. When it is null the classic
                // pattern screen is not opened.
                if (MyApplication.bleDevice == null) {
                    Toast.makeText(getContext(), R.string.connect_device_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), VibratorEggClassic.class);
                    startActivity(intent);
                }
            }
        });

        musical_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the classic entry, applied to the music pattern screen.
                if (MyApplication.bleDevice == null) {
                    Toast.makeText(getContext(), R.string.connect_device_tip, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), MusicalPage.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setViewId() {
        return R.layout.discover_layout;
    }
}
