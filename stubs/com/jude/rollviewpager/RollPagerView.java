/*
 * Stand-in for rollviewpager's RollPagerView (no registry serves the library): a ViewPager over the
 * adapter's views that moves to the next page by itself every few seconds and reports a tapped page.
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

/**
 * Unlike the library's RollPagerView, this stub draws no page hint indicator and reads none of the
 * library's XML attributes, so the roll delay is always 3000 ms.
 */
public class RollPagerView extends FrameLayout {
    private static final int DELAY = 3000;

    private ViewPager viewPager;
    private OnItemClickListener onItemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, DELAY);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        adapter.setRollPagerView(this);
        viewPager.setAdapter(adapter);
        removeCallbacks(next);
        postDelayed(next, DELAY);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void performItemClick(int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
