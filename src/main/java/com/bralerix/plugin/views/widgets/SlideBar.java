/*
 * Abstract base for a horizontal slide-to-unlock bar that is driven by touch events passed to
 * handleTouchEvent. On a down event the finger x is stored. Move events drag mGradientView right,
 * starting from gradientViewStartX. On an up event the view is animated off to the right if either
 * the drag position or the fling velocity passes a configured threshold; otherwise it is animated
 * back to the start. A single VelocityTracker is fed every event and is released when a gesture
 * ends without a fling unlock. mGradientView must be set before any touch event or onDestroy,
 * since those paths use it without a null check.
 */
package com.bralerix.plugin.views.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.ikeyboard.theme.PolygonCat.R;

public abstract class SlideBar extends RelativeLayout {
    protected OnTriggerListener mOnTriggerListener;

    protected float mEventDownX;
    //controls the slide distance
    protected float mGradientViewIndicateLeft;
    /**
     * The resting x of the gradient view in pixels, taken from a dimension resource. It is the
     * left clamp for dragging and the target of resetControls.
     */
    protected int gradientViewStartX;

    protected int mLeftAnimationDuration;
    protected int mRightAnimationDuration;

    private VelocityTracker mVelocityTracker = null;
    /**
     * Fling threshold in pixels per second and drag threshold in pixels, read from XML attributes
     * with defaults of 2000 and 300.
     */
    private int mMinVelocityXToUnlock;
    private int mMinDistanceToUnlock;

    protected ObjectAnimator animLeftMoveAnimator;
    protected ObjectAnimator animRightMoveAnimator;

    View mGradientView;
    public interface OnTriggerListener{
        void onTrigger(int what);
    }


    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientViewStartX = context.getResources().getDimensionPixelSize(R.dimen.gradient_view_margin_left);
        // Each attribute falls back to its default when it is absent, and the TypedArray is
        // recycled as soon as all four are read.
        TypedArray tp = context.obtainStyledAttributes(attrs, com.bralerix.plugin.R.styleable.SlideBar);
        mMinVelocityXToUnlock = tp.getInt(com.bralerix.plugin.R.styleable.SlideBar_flingVelocityToUnlock, 2000);
        mMinDistanceToUnlock = tp.getInt(com.bralerix.plugin.R.styleable.SlideBar_pullDistanceToUnlock, 300);
        mLeftAnimationDuration = tp.getInt(com.bralerix.plugin.R.styleable.SlideBar_resetAnimDuration, 250);
        mRightAnimationDuration = tp.getInt(com.bralerix.plugin.R.styleable.SlideBar_unlockAnimDuration, 300);
        tp.recycle();
    }


    private void handleUp(MotionEvent event) {
        Log.v("SlideBar", "handleUp,mIndicateLeft:" + mGradientViewIndicateLeft);
        // The threshold is compared with the view's absolute x, which includes gradientViewStartX,
        // not with the raw finger travel. For example, start 40 plus 270 pixels dragged gives 310,
        // which is at least 300, so the bar unlocks.
        if (mGradientViewIndicateLeft >= mMinDistanceToUnlock){
            unlockSuccess();
        }else if (!velocityTrigUnlock()){
            resetControls();
        }
    }

    /**
     * computeCurrentVelocity(1000) yields pixels per second, so a fling at 2500 beats the 2000
     * default. Only the non-fling path releases the tracker, and handleTouchEvent obtains a fresh
     * one on the next event.
     */
    private boolean velocityTrigUnlock() {
        VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000);
        final int velocityX = (int) velocityTracker.getXVelocity();
        Log.v("SlideBar", "velocityX:" + velocityX);
        if (velocityX > mMinVelocityXToUnlock) {
            unlockSuccess();
            return true;
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return false;
    }


    protected void unlockSuccess(){
        float fromX = mGradientView.getX();
        // The target x is a fixed 600 pixels, whatever the bar's width.
        float toX = 600f;
        animRightMoveAnimator
                =  ObjectAnimator.ofFloat(mGradientView, "x", fromX,toX)
                .setDuration(mRightAnimationDuration);
        animRightMoveAnimator.start();
    }

   protected void handleMove(MotionEvent event) {
        // Position is the start x plus finger travel since the down event. With start 40, down at
        // 100 and the finger now at 250, the result is 190. A leftward drag is clamped to the
        // start.
        mGradientViewIndicateLeft = (event.getX() - mEventDownX) + gradientViewStartX;
        if (mGradientViewIndicateLeft <= gradientViewStartX){
            mGradientViewIndicateLeft = gradientViewStartX;
        }
        if (mGradientViewIndicateLeft > 0)
            mGradientView.setX(mGradientViewIndicateLeft);
    }

    protected void handleDown(MotionEvent event) {
        mEventDownX = event.getX();
        // A new gesture starts from the start position, not from an earlier drag's offset.
        mGradientViewIndicateLeft = gradientViewStartX;
    }

    public void setOnTriggerListener(OnTriggerListener listener){
        mOnTriggerListener = listener;
    }

    protected void resetControls() {
        animLeftMoveAnimator
                = ObjectAnimator.ofFloat(mGradientView, "x", mGradientView.getX(), gradientViewStartX)
                .setDuration(mLeftAnimationDuration);
        animLeftMoveAnimator.start();
    }

    public boolean handleTouchEvent(boolean isEnableMove, MotionEvent event){
        final int action = event.getActionMasked();
        // Created lazily, so a new tracker replaces the one velocityTrigUnlock released after a
        // failed fling.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (action){
            case MotionEvent.ACTION_DOWN:
            // A second finger going down restarts the drag from the event's x, and a pointer
            // lifting ends the gesture just as a final up does.
            case MotionEvent.ACTION_POINTER_DOWN:
                handleDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handleUp(event);
                break;
        }
        invalidate();
        // When isEnableMove is true the event is always reported as consumed. Otherwise it goes on
        // to RelativeLayout's dispatchTouchEvent.
        if(isEnableMove)
            return isEnableMove || super.onTouchEvent(event);
        else
            return super.dispatchTouchEvent(event);
    }

    protected abstract void setChildView(View sliderChildView);

    public void onDestroy(){
        // Stops any view animation, lets a GradientView clean itself up, and then cancels and
        // drops both slide animators.
        mGradientView.clearAnimation();
        if (mGradientView instanceof GradientView){
            ((GradientView) mGradientView).onDestroy();
        }
        if (animLeftMoveAnimator != null){
            animLeftMoveAnimator.cancel();
            animLeftMoveAnimator = null;
        }
        if (animRightMoveAnimator != null){
            animRightMoveAnimator.cancel();
            animRightMoveAnimator = null;
        }
    }

}
