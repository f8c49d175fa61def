/*
 * Measures normally, then replaces the height with the measured width times mRatio, ignoring the
 * height spec.
 */
package com.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image whose height follows its width: height = width x ratio.
 */
public class RatioImageView extends ImageView {
    private float mRatio = 0.6f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        // requestLayout makes a new ratio take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // With a width of 500 and the default 0.6, the height becomes 300; the cast truncates
        // toward zero.
        setMeasuredDimension(width, (int) (width * mRatio));
    }
}
