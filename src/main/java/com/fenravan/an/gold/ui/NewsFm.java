/*
 * News tab fragment that holds four category pages in a ViewPager with a linked TabLayout.
 * initView only finds the two views. initListener builds the page list, an adapter on the child
 * fragment manager and the tab link, and returns early if a view was not found, so it relies on
 * initView having run first.
 */
package com.fenravan.an.gold.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravan.an.gold.R;
import com.fenravan.an.gold.base.BaseFragment;
import com.fenravan.an.gold.ui.adapter.CustomPagerAdapter;
import com.fenravan.an.gold.ui.fm.BaiYinFm;
import com.fenravan.an.gold.ui.fm.GuiJinShuFm;
import com.fenravan.an.gold.ui.fm.HuangJinFm;
import com.fenravan.an.gold.ui.fm.YaoWenFm;

import java.util.ArrayList;
import java.util.List;

public class NewsFm extends BaseFragment {
    private TabLayout mTabLayout=null;
    private ViewPager mViewPager = null;

    private static NewsFm fragment;
    /**
     * One shared instance, created on first call and dropped when destroyed.
     */
    public static synchronized NewsFm newInstance() {
        if (fragment == null) {
            fragment = new NewsFm();
        }

        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        mTabLayout = view.findViewById(R.id.news_tabLayout);
        mViewPager = view.findViewById(R.id.viewpager_news);

    }

    @Override
    protected void initListener() {
        if (mTabLayout==null)
            return;

        // Tabs are centred rather than stretched across the width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        List<Fragment> list = new ArrayList<Fragment>();//Fragment集合
        list.add(YaoWenFm.newInstance());
        list.add(GuiJinShuFm.newInstance());
        list.add(HuangJinFm.newInstance());
        list.add(BaiYinFm.newInstance());
        // Pages are held by this fragment's child manager, so they follow this fragment's view.
        FragmentManager fm=getChildFragmentManager();
        CustomPagerAdapter adapter = new CustomPagerAdapter(fm, list);

        if (mViewPager==null)
            return;
        mViewPager.setAdapter(adapter);
        // ViewPager raises limits below 1 to 1, so the page on each side of the current one is
        // still kept alive.
        mViewPager.setOffscreenPageLimit(0);


        // Called after setAdapter so the tabs are created from the adapter's pages;
        // setupWithViewPager also keeps tab selection and swiping in step.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void lazyLoad() {

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next host gets a new instance; this one goes with its activity.
        if (fragment == this) fragment = null;
    }
}
