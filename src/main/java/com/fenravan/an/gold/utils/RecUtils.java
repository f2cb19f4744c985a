/*
 * Forwards to the static MoveToPosition in YaoWenFm; the scrolling behaviour is entirely that
 * method's.
 */
package com.fenravan.an.gold.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenravan.an.gold.ui.fm.YaoWenFm;

public class RecUtils {

    /**
     * RecyclerView 移动到第 n 项（同列表页的 MoveToPosition）
     */
    public static void MoveToPosition(GridLayoutManager manager, RecyclerView mRecyclerView, int n) {
        YaoWenFm.MoveToPosition(manager, mRecyclerView, n);
    }
}
