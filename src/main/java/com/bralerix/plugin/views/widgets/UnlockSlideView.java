/*
 * A SlideBar that keeps the slider child in mGradientView, routes every touch to handleTouchEvent,
 * and after the inherited unlockSuccess runs waits for animRightMoveAnimator to finish before
 * calling the trigger listener with 1.
 */
package com.bralerix.plugin.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The lock screen's slide bar: a finished unlock animation fires the trigger listener. */
public class UnlockSlideView extends SlideBar {

    public UnlockSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChildView(View sliderChildView) {
        mGradientView = sliderChildView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouchEvent(true, event);
    }

    @Override
    protected void unlockSuccess() {
        super.unlockSuccess();
        // The listener goes on after super.unlockSuccess so it watches the animator as that call
        // leaves it.
        animRightMoveAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // An Animator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
                // cancelled slide from triggering.
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && mOnTriggerListener != null) {
                    mOnTriggerListener.onTrigger(1);
                }
            }
        });
    }
}
