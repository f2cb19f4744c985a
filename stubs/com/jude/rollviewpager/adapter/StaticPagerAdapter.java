/*
 * Stand-in for rollviewpager's StaticPagerAdapter (no registry serves the library): one view per
 * page from getView; a tap on a page goes to the RollPagerView's OnItemClickListener.
 */
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

public abstract class StaticPagerAdapter extends PagerAdapter {
    private RollPagerView rollPagerView;

    public abstract View getView(ViewGroup container, int position);

    public void setRollPagerView(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = getView(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rollPagerView.performItemClick(position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
