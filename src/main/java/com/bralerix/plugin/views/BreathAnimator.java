/*
 * Loops a view through a pulse, a shake and a pause until canceled. The scale animation grows the
 * view to 105% and back, its end starts the shake loaded from resources, and the shake's end posts
 * a runnable that restarts the scale two seconds later. The view is held only through a weak
 * reference that each step checks, so the chain stops quietly once the view is collected or
 * onDestroy drops the reference.
 */
package com.bralerix.plugin.views;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.ikeyboard.theme.PolygonCat.R;

import java.lang.ref.WeakReference;

public class BreathAnimator {
    private WeakReference<View> targetView;
    private ScaleAnimation shrink;//渐变
    private final Animation shake;

    public BreathAnimator(Context context, View targetView) {
        this.targetView = new WeakReference<>(targetView);

        // 1. 渐变动画
        shrink = new ScaleAnimation(1f, 1.05f, 1f, 1.05f,//从原始大小放大到1.05倍
                Animation.RELATIVE_TO_SELF, 0.5f,//横向缩放中心位于控件中点
                Animation.RELATIVE_TO_SELF, 0.5f);//纵向缩放中心位于控件中点

        // With REVERSE and one repeat, a pass is 1000 ms up and 1000 ms back, so the pulse lasts
        // 2000 ms before its end listener fires.
        shrink.setDuration(1000);//执行时间
        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //缩小之后抖动
                if (BreathAnimator.this.targetView != null && BreathAnimator.this.targetView.get() != null) {
                    BreathAnimator.this.targetView.get().startAnimation(shake);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shrink.setRepeatMode(Animation.REVERSE);//设置重复模式，开始到结束，结束到开始
        shrink.setRepeatCount(1);//设置动画重复次数

        // 2. 抖动动画
        shake = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //抖动一段时间之后缩小
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (BreathAnimator.this.targetView != null && BreathAnimator.this.targetView.get() != null) {
                        BreathAnimator.this.targetView.get().postOnAnimationDelayed(updateAnimRunnable, 2000);
                    }
                } else {
                    if (BreathAnimator.this.targetView != null && BreathAnimator.this.targetView.get() != null) {
                        BreathAnimator.this.targetView.get().postDelayed(updateAnimRunnable, 2000);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void start() {
        if (this.shrink != null && this.targetView != null && this.targetView.get() != null) {
            // Only the first pulse comes from here; each later one is posted by the listeners, so
            // start needs calling once.
            this.targetView.get().setAnimation(shrink);
            this.targetView.get().startAnimation(shrink);
        }
    }

    /**
     * Clearing comes before removing the runnable: clearing ends the running shake, whose end
     * listener posts the next pulse, so that post is removed too.
     */
    public void cancel() {
        if (this.targetView != null && this.targetView.get() != null) {
            this.targetView.get().clearAnimation();
            this.targetView.get().removeCallbacks(updateAnimRunnable);
        }
    }

    private Runnable updateAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (BreathAnimator.this.shrink != null && BreathAnimator.this.targetView != null && BreathAnimator.this.targetView.get() != null) {
                // Clears the finished shake before reattaching the scale.
                BreathAnimator.this.targetView.get().clearAnimation();
                BreathAnimator.this.targetView.get().setAnimation(shrink);
                BreathAnimator.this.targetView.get().startAnimation(shrink);
            }
        }
    };

    public void onDestroy() {
        cancel();
        // Afterwards start, cancel, the runnable and both listeners see a null reference and do
        // nothing, ending any pending cycle.
        targetView = null;
    }
}
