/*
 * Draws a white ripple under the text of a TextView: startRipple records the touch point and runs
 * a 600 ms ValueAnimator that grows mRadius and fades the paint, and onDraw paints the circle
 * before the text. The update listener is the only writer of mRadius and the paint colour, so the
 * circle appears only after the first animation frame. Detaching from the window cancels any
 * running animator.
 */
package com.bralerix.plugin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that can draw a fading circle expanding from a point over its background.
 */
public class RippleTextView extends TextView {
    /**
     * Starting alpha of the ripple, out of 255; it falls linearly to 0 as the animation finishes.
     */
    private static final int RIPPLE_ALPHA = 120;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mX;
    private float mY;
    private float mRadius;
    private ValueAnimator mAnimator;

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts a ripple at x, y (in this view's coordinates) that grows to the farthest corner. */
    public void startRipple(int x, int y) {
        mX = x;
        mY = y;
        // Cancelling first stops the old listener from overwriting mRadius and the alpha while the
        // new ripple runs.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The ripple must reach the farthest corner: in a 200 x 100 view touched at (50, 30) the
        // far distances are 150 and 70, so the radius ends at hypot(150, 70), about 165.5.
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x),
                Math.max(y, getHeight() - y));
        mAnimator = ValueAnimator.ofFloat(0f, maxRadius).setDuration(600);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                mPaint.setColor(Color.WHITE);
                // At half the duration the alpha is 120 x 0.5 = 60; at the end it is 0.
                mPaint.setAlpha((int) (RIPPLE_ALPHA * (1 - animation.getAnimatedFraction())));
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius > 0) {
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
        // Painting the circle before super.onDraw keeps the text on top of the ripple.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
