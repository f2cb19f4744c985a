/*
 * Full-window transparent popup that shows the pop_item layout with an animation. A release of a
 * touch above the ll_pop view closes it.
 */
package com.fenravan.an.gold.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fenravan.an.gold.R;

public class PhotoPopupWindow extends PopupWindow {
    private Context mContext;
    private View mView;

    public PhotoPopupWindow(Activity context) {
        super(context);
        mContext = context;
        Init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void Init() {
        //加载布局
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_item, null);
        setContentView(mView);

        setAnimationStyle(R.style.popwindow_anim_style);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        setHeight(WindowManager.LayoutParams.FILL_PARENT);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener consumes every touch on the content view. It dismisses the popup only on
        // ACTION_UP when y is above ll_pop's top, so for example with ll_pop at top 900, a release
        // at y 400 closes it and one at 1000 does not.
        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.ll_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //屏幕点击弹窗外部，弹窗消失
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
