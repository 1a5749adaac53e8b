/*
 * Fragment with one entry button that opens the Kegel exercise activity and closes the host
 * activity. It also logs when it becomes visible or hidden.
 */
package com.seltanix.zalo.kegelexercise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.utils.ButtonUtils;

public class WelcomKegel extends BaseFragment {
    private LinearLayout to_kegel;

    @Override
    public void findView(View view) {
        to_kegel = view.findViewById(R.id.to_kegel);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents() {
        to_kegel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is acted on only when ButtonUtils.isFastClick returns true.
                if (ButtonUtils.isFastClick()) {
                    Intent intent = new Intent(getActivity(),KegelExercise.class);
                    startActivity(intent);
                    // Finishing the host activity removes it from the back stack, so pressing back
                    // in KegelExercise does not return here.
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setViewId() {
        return R.layout.welcom_kegel_layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs shown or hidden under the tag "ddddd", but only once the fragment is attached,
        // since isAdded is false before that.
        super.setUserVisibleHint(isVisibleToUser);
        //isAdded()判断fragment 是否添加到Activity
        if (isAdded()) {
            if (isVisibleToUser) {
                Log.e("ddddd", "显示");
            } else {
                Log.e("ddddd", "隐藏");
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logs the same hidden message that setUserVisibleHint uses, here when the view is torn
        // down.
        Log.e("ddddd", "隐藏");
    }
}
