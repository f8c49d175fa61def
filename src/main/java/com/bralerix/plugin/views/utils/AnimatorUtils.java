package com.bralerix.plugin.views.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimatorUtils {

    /** Pulses the view between the two scales forever. */
    public static void animViewScale(View view, float from, float to, long duration,
                                     Animation.AnimationListener listener) {
        // With INFINITE, onAnimationEnd is not reached while the animation runs.
        animViewScale(view, from, to, duration, Animation.INFINITE, listener);
    }

    /** Scales the view about its centre from one scale to the other and back, repeatCount times. */
    public static void animViewScale(View view, float from, float to, long duration, int repeatCount,
                                     Animation.AnimationListener listener) {
        // The pivot is half the view's own size, which is its centre.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        // With REVERSE each repeat is one leg. An odd count ends back at from: 3 repeats of 300 ms
        // run 1200 ms. An even count ends at to.
        animation.setRepeatCount(repeatCount);
        animation.setAnimationListener(listener);
        // Replaces any view animation already running on this view.
        view.startAnimation(animation);
    }

    /** Sweeps the view horizontally once from fromX to toX. */
    public static ObjectAnimator animateTranslateX(View view, int fromX, int toX) {
        // translationX is a pixel offset from the laid-out position. The started animator is
        // returned so callers can cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setDuration(600);
        animator.start();
        return animator;
    }
}
