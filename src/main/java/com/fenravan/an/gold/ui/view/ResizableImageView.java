/*
 * Image view that keeps the image's aspect ratio: it takes the width offered by its parent and
 * computes the height from the drawable's intrinsic size.
 */
package com.fenravan.an.gold.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description : 图片自适应高
 */

public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is width times intrinsic height divided by intrinsic width, rounded up.
            // For example, a width of 1080 with a 400×300 image gives 810.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable
                    .getIntrinsicWidth());
            // Only the size of the width spec is used, whatever its mode, and the height spec is
            // ignored.
            setMeasuredDimension(width, height);
        } else {
            //这样不自适应高度了
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
