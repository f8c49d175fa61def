/*
 * Sweeps a bright band across the text: onSizeChanged builds, once, a gradient one view-width wide
 * placed just left of the view and an endless 2-second animator from 0 to twice the width. Each
 * frame stores the offset in mTranslate, and onDraw moves the shader by it before the text is
 * drawn. onDestroy stops the loop.
 */
package com.bralerix.plugin.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "slide to unlock" text with a light band sweeping across it. */
public class GradientView extends TextView {
    private LinearGradient mGradient;
    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;
    private float mTranslate;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Builds only once, at the first non-zero width; later size changes keep the first width.
        if (w > 0 && mAnimator == null) {
            int color = getCurrentTextColor();
            // With w = 300 the band spans -300..0 with white at -150; a translate of 450 puts the
            // white at 300, the right edge. CLAMP paints the text colour outside the band.
            mGradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, Color.WHITE, color},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            getPaint().setShader(mGradient);
            // Running to 2w moves the band fully off the right side before it restarts from the
            // left.
            mAnimator = ValueAnimator.ofFloat(0, 2 * w);
            mAnimator.setDuration(2000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mTranslate = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mGradient != null) {
            // The shader matrix is set before super.onDraw so the text paint uses this frame's
            // offset.
            mMatrix.setTranslate(mTranslate, 0);
            mGradient.setLocalMatrix(mMatrix);
        }
        super.onDraw(canvas);
    }

    public void onDestroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Nulling lets a later onSizeChanged with a non-zero width build a new animator.
            mAnimator = null;
        }
    }
}
