/*
 * Shows training statistics as two switchable child pages, a today view and a history view, chosen
 * with a segmented radio group. Each page is created on first selection, kept in fragmentMap under
 * the checked radio id, and later only shown or hidden, with lastFragment tracking the visible
 * one. A receiver registered in init and removed in onDestroyView turns "UpdateTrainingData"
 * broadcasts into a switch back to the today page. Clicking todayData broadcasts
 * "NewestTrainingData", and selecting the history page broadcasts "UpdateListData".
 */
package com.seltanix.zalo.kegelexercise.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;

public class Statistics extends BaseFragment {


    /**
     * Created and registered in init, and unregistered in onDestroyView, so those two calls must
     * stay paired.
     */
    private LocalReceiver localReceiver;
    private IntentFilter intentFilter;
    private SegmentedGroup pageSelected;
    private TextView todayData;
    /**
     * Child fragment manager, so the page fragments live inside this fragment's view rather than
     * the activity's.
     */
    private FragmentManager v4FragmentManager;
    //fragment管理的map
    private HashMap fragmentMap;
    //存储最后打开的fragment的引用
    private Fragment lastFragment;

    @Override
    public int setViewId() {
        return R.layout.statistics_layout;
    }

    @Override
    public void findView(View v) {
        pageSelected = v.findViewById(R.id.pageSelected);
        todayData = v.findViewById(R.id.todayData);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        v4FragmentManager = getChildFragmentManager();
        // Removes any children the manager still holds, for example ones restored after
        // recreation, so the empty fragmentMap built next matches what is really attached and no
        // stale page sits under new ones.
        FragmentTransaction cleanup = v4FragmentManager.beginTransaction();
        for (Fragment old : v4FragmentManager.getFragments()) {
            cleanup.remove(old);
        }
        cleanup.commit();
        fragmentMap = new HashMap();
        intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateTrainingData");
        localReceiver = new LocalReceiver();
        // RECEIVER_EXPORTED lets this receiver get the action from senders outside the app as well
        // as inside it.
        getActivity().registerReceiver(localReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(localReceiver);
    }

    public class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // RadioGroup.check ignores an id that is already checked, so this only changes
            // anything while another page is selected.
            pageSelected.check(R.id.data_today);
        }
    }

    @Override
    public void initEvents() {
        todayData.setOnClickListener(v -> {
            Intent intent = new Intent("NewestTrainingData");
            getActivity().sendBroadcast(intent);
        });

        pageSelected.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            // The history broadcast goes out on every switch to that page, whether its fragment is
            // new or reused.
            if(checkedId == R.id.historical_data) {
                Intent intent = new Intent("UpdateListData");
                getActivity().sendBroadcast(intent);

            }
            //管理fragment
            Fragment fragment = null;
            //开启事务
            FragmentTransaction transaction = v4FragmentManager.beginTransaction();
            //判断当前选中的是哪个
            if (fragmentMap.containsKey(checkedId)) {
                //说明过去曾经加载过
                fragment = (Fragment) fragmentMap.get(checkedId);
                // On the first selection lastFragment is null, so nothing is hidden.
                if(lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                // Example: today, then history, then today adds two fragments and on the third
                // change hides history and shows the cached today fragment.
                transaction.show(fragment);
                lastFragment = fragment;
            } else {
                // Keys are the checked radio ids boxed as Integer, so each id maps to one fragment
                // for the life of the map.
                if (checkedId == R.id.data_today) {
                    fragment = new NewestData();
                } else if (checkedId == R.id.historical_data) {
                    fragment = new HistoryData();
                }
                transaction.add(R.id.statistics_content,fragment);
                //添加到管理fragmentmap中
                fragmentMap.put(checkedId,fragment);
                if(lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                lastFragment = fragment;
            }
            //提交事务
            transaction.commit();
        });
    }

    @Override
    public void loadData() {
        // Selects the today page, which runs the change listener if initEvents has set it, adding
        // the today fragment the first time.
        pageSelected.check(R.id.data_today);
    }

}
