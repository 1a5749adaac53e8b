/*
 * Hosts three tab fragments (exercise, statistics, discover) inside one activity and switches
 * between them by hiding and showing them rather than replacing them. Each bottom menu button's
 * click goes to selete. selete creates the fragment for that button's id the first time, caches it
 * in fragmentMap, and tags it with the id string so init can find it again after the activity is
 * recreated. lastFragment and mLastMenu carry the shown fragment and the highlighted button from
 * one click to the next. init needs findView to have run first, because it ends by clicking the
 * exercise button.
 */
package com.seltanix.zalo.kegelexercise;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.seltanix.zalo.R;
import com.seltanix.zalo.base.BaseActivity;
import com.seltanix.zalo.base.BaseFragment;
import com.seltanix.zalo.common.utils.BottomMenu2;
import com.seltanix.zalo.kegelexercise.discover.Discover;
import com.seltanix.zalo.kegelexercise.exercise.Exercise;
import com.seltanix.zalo.kegelexercise.statistics.Statistics;

import java.util.HashMap;

public class KegelExercise extends BaseActivity {
    private FragmentManager fragmentManager;
    /**
     * Maps a button view id (a boxed Integer) to the fragment created for it. An id present here
     * means that fragment is already added to the container.
     */
    private HashMap<Object, Object> fragmentMap;
    private BottomMenu2 exercise, statistics, discover;
    /**
     * Fragment currently shown, hidden on the next switch; null until the first selection.
     */
    private BaseFragment lastFragment;
    /**
     * Button selected last, shrunk back with onSuoFang when a different button is picked.
     */
    private BottomMenu2 mLastMenu;

    @Override
    public int setViewId() {
        return R.layout.kegel_layout;
    }

    @Override
    public void findView() {
        exercise = (BottomMenu2) findViewById(R.id.exercise);
        statistics = (BottomMenu2) findViewById(R.id.statistics);
        discover = (BottomMenu2) findViewById(R.id.discover);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // 默认亮屏
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化Fragment对象
        fragmentManager = getSupportFragmentManager();
        fragmentMap = new HashMap<>();
        // After recreation the fragment manager re-adds the old fragments by itself. Looking them
        // up by the id tags set in selete lets the map reuse them instead of adding duplicates.
        // Hiding them leaves only the one picked by the simulated exercise click visible.
        if (savedInstanceState != null) {
            FragmentTransaction restoreFt = fragmentManager.beginTransaction();
            for (int id : new int[]{R.id.exercise, R.id.statistics, R.id.discover}) {
                Fragment restored = fragmentManager.findFragmentByTag(String.valueOf(id));
                if (restored instanceof BaseFragment) {
                    fragmentMap.put(id, restored);
                    restoreFt.hide(restored);
                }
            }
            restoreFt.commitAllowingStateLoss();
        }
        //手动点击动态显示某一个Fragment
        exercise.performClick();
    }

    @Override
    public void loadData() {

    }

    /**
     * Switches to the tab of the tapped button s, which must be a BottomMenu2. For example, the
     * first tap on statistics adds a new Statistics tagged with that id and hides the exercise
     * fragment. A later tap finds the id in fragmentMap and only hides and shows. Tapping the
     * current tab again hides and shows the same fragment in one transaction, so it stays visible.
     */
    public void selete(View s) {
        BottomMenu2 view = (BottomMenu2) s;
        view.onSelete();
        //一旦获取到FragmentTransaction对象后，就可以用它来控制Fragment的相关操作了。
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //判断map中是否含有当前点击的视图id，有，则直接获取对应Fragment
        if (fragmentMap.containsKey(view.getId())) {
            //切换之前，隐藏上一个默认显示的Fragment
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
            // The cast holds because only BaseFragment instances are put into the map.
            BaseFragment currentFragment = (BaseFragment) fragmentMap.get(view.getId());
            //显示正在切换的Fragment
            ft.show(currentFragment);
            lastFragment = currentFragment;

        } else {
            BaseFragment targetFragment = null;
            //目标Fragment，需要切换的Fragment
            //相当于一个控制器，通过判断点击的是哪一个视图，然后new一个相应的Fragment对象
            switch (view.getId()) {
                case R.id.exercise:
                    targetFragment = new Exercise();
                    break;
                case R.id.statistics:
                    targetFragment = new Statistics();
                    break;
                case R.id.discover:
                    targetFragment = new Discover();
                    break;
            }
            //然后往帧布局容器中添加该Fragment
            ft.add(R.id.neirong, targetFragment, String.valueOf(view.getId()));
            //填充map容器，这样就能记住每个视图id相对应的碎片对象
            fragmentMap.put(view.getId(), targetFragment);
            //切换之前，需要先隐藏上一个默认显示的Fragment
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
            //最后将目标Fragment赋值给lastFragment
            lastFragment = targetFragment;
        }
        //提交事务
        ft.commitAllowingStateLoss();
        //最后判断上一个按钮不为空，且上一个按钮和本次的按钮不等(用equals方法判断)，
        if(mLastMenu != null && !mLastMenu.equals(s)){
            //条件都满足，则缩放上一个按钮
            mLastMenu.onSuoFang();
        }
        //替换原先标识上一个按钮的指针，指向本次的最新的点击按钮(就是本次点击的视图)
        mLastMenu = (BottomMenu2) s;
    }
}
