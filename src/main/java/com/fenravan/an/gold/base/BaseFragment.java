/*
 * Gives each fragment one creation path (createView, initView, initListener) and calls lazyLoad
 * whenever the fragment becomes visible while its view exists. Visibility comes from
 * setUserVisibleHint for pager use and from onHiddenChanged for hide and show transactions such as
 * MainActivity's.
 */
package com.fenravan.an.gold.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：视图建好且对用户可见时调用 lazyLoad()
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True only between onCreateView and onDestroyView; every lazyLoad path checks it.
     */
    private boolean isViewCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        initView(view);
        initListener();
        isViewCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            // 等视图挂到窗口上再加载（加载弹窗需要窗口）
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may be destroyed before the posted runnable
                    // runs.
                    if (isViewCreated) {
                        lazyLoad();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is skipped here; onCreateView picks it up
        // through getUserVisibleHint.
        if (isVisibleToUser && isViewCreated) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires on each re-show, so lazyLoad runs again every time the tab is selected.
        if (!hidden && isViewCreated) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void lazyLoad();
}
