/*
 * Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout), which no registry serves:
 * the 1.0 names that the app calls, handed on to the served refresh-layout-kernel 2.0 with its
 * classics header and footer, which do the pulling, header and footer.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    static {
        // These creators are static on the kernel class. Once this class loads, they give the
        // classics header and footer to every refresh layout in the process, including any plain
        // 2.0 SmartRefreshLayout the app builds.
        setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(final OnLoadmoreListener listener) {
        super.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                listener.onLoadmore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadmore() {
        return finishLoadMore();
    }

    @Override
    public com.scwang.smart.refresh.layout.api.RefreshLayout finishLoadmore(int delayed) {
        return finishLoadMore(delayed);
    }
}
