/*
 * Supplies a ViewPager with a fixed list of fragments, one page per fragment, each titled by its
 * position from a four-entry array. The constructor commits an empty transaction on the given
 * manager.
 */
package com.fenravan.an.gold.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public  class CustomPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    /**
     * @param fm        fragmentmanager
     * @param fragments fragment队列
     */

    public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
        /*提交一个空事务*/
        fm.beginTransaction().commitAllowingStateLoss();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 to 3, so the fragment list must hold at most four
        // fragments.
        return listTitles[position];
    }
    @Override
    public long getItemId(int position) {
        // Using the position as the id ties each page's cached fragment to its index.
        return position;
    }

    private  String[] listTitles = {"要闻","贵金属","黄金","白银"};
}
