/*
 * Supplies pager fragments from a map keyed by page index, so keys must run from 0 to size minus
 * 1; a missing key makes getItem return null.
 */
package com.seltanix.zalo.common.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {

    private HashMap<Integer, Fragment> fragmentList;

    public FragmentsPagerAdapter(FragmentManager fragmentManager, HashMap<Integer, Fragment> fragmentList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    /**
     * The empty body skips the parent's detach, so pages moved off screen stay attached to the
     * FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
