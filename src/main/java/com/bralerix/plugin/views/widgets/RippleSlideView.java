/*
 * A RelativeLayout that inflates a layout holding an arrow image and, once started, slides that
 * arrow sideways again and again on a schedule driven by main-thread handler messages.
 * startArrowAnimation queues the first message after 200 ms. Each handled message starts one
 * translate animation from mTranslateFromX to mTranslateToX and queues the next message 800 ms
 * later. The loop runs until onDestroy removes the pending message and cancels the most recent
 * animator. onMeasure replaces the range that initView sets.
 */
package com.bralerix.plugin.views.widgets;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.views.utils.AnimatorUtils;

public class RippleSlideView extends RelativeLayout {
    private ImageView mUnlockArrow;

    private int mTranslateFromX;
    private int mTranslateToX;

    private boolean mArrowAnimationEnabled = true;
    private ValueAnimator mValueAnimator;
    /**
     * Tied to the main looper so each animation starts on the UI thread, and it acts only on
     * message code 1. Each pass overwrites mValueAnimator, so only the latest animator is kept for
     * onDestroy to cancel.
     */
    private Handler mTranslateHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the flag is false, the message is dropped without queuing another, which ends the
            // loop.
            if (mArrowAnimationEnabled && msg.what == 1) {
                if (mUnlockArrow != null) {
                    mValueAnimator = AnimatorUtils.animateTranslateX(mUnlockArrow, mTranslateFromX, mTranslateToX);
                }
                sendEmptyMessageDelayed(1, 800);
            }
        }
    };

    public RippleSlideView(Context context) {
        super(context);
        initView();
    }

    public RippleSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RippleSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RippleSlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

   private void initView() {
       // The range starts out symmetric around zero. For a display 1080 pixels wide it runs from
       // -216 to 216, and it lasts until the first measure pass.
       mTranslateFromX = - getContext().getResources().getDisplayMetrics().widthPixels/5;
       mTranslateToX = -mTranslateFromX;
       inflate(getContext(), R.layout.ripple_slide_view,this);
       mUnlockArrow = (ImageView) findViewById(R.id.img_unlock_arrow);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After each measure the arrow runs from x offset 2 to the view's current width, replacing
        // the range from initView.
        mTranslateFromX = 2;
        mTranslateToX = getWidth();
    }

    public void startArrowAnimation(){
        mArrowAnimationEnabled = true;
        // Clearing queued messages first stops repeated calls from running two loops at once. The
        // first slide starts 200 ms later.
        mTranslateHandler.removeMessages(1);
        mTranslateHandler.sendEmptyMessageDelayed(1, 200);
    }

    public void onDestroy(){
        // Pending messages are removed before the animator is cancelled, so no new slide can start
        // after cleanup.
        mTranslateHandler.removeMessages(1);

        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }

        if (mUnlockArrow != null) {
            mUnlockArrow.clearAnimation();
        }
    }
}
