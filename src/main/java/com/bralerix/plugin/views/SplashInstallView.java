/*
 * Sizes the splash install screen's children from the screen size and loops a finger hint that
 * triggers ripples on the install view. After inflation the children are looked up and the display
 * metrics are read. On the first layout pass layout() replaces each child's layout parameters with
 * sizes scaled from a 720×1080 design and starts an endlessly repeating finger animation. Each
 * repeat of that animation starts a ripple on the install view at the finger's position, and
 * detaching from the window cancels the animator.
 */
package com.bralerix.plugin.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikeyboard.theme.PolygonCat.R;

public class SplashInstallView extends RelativeLayout {
    private DisplayMetrics mDm;
    private ImageView mBackground;
    private ImageView mKeyboardPreview;
    private TextView mTap2Install;
    private RippleTextView mInstall;
    private ImageView mFinger;
    private ImageView mLogo;
    private ValueAnimator mFingerAnimator;

    public SplashInstallView(Context context) {
        super(context);
    }

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackground = (ImageView) findViewById(R.id.background);
        mKeyboardPreview = (ImageView) findViewById(R.id.keyboard_preview);
        mTap2Install = (TextView) findViewById(R.id.description);
        mInstall = (RippleTextView) findViewById(R.id.install);
        mLogo = (ImageView) findViewById(R.id.ic_icon);
        mFinger = (ImageView) findViewById(R.id.finger);

        // These are the metrics of the whole display, not of this view, so scaled sizes depend
        // only on screen size.
        mDm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDm);
    }

    public void setOnInstallListener(OnClickListener listener) {
        // A null listener, or one set before inflation finishes, is ignored.
        if (listener != null && mInstall != null) {
            mInstall.setOnClickListener(listener);
        }
    }

    private boolean layouted;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layout() calls setLayoutParams, which requests another layout; without the flag every
        // pass would reset the params and start another finger animator.
        if (!layouted) {
            layout();
            layouted = true;
        }
    }

    public int getViewH(float h) {
        // E.g. on a 1920-pixel-high screen getViewH(108) = 1920 × 108 / 1080 = 192 pixels; the int
        // cast truncates fractions.
        return ((int) (mDm.heightPixels * (h / 1080F)));
    }

    public int getViewW(float w) {
        // E.g. on a 1080-pixel-wide screen getViewW(672) = 1080 × 672 / 720 = 1008 pixels.
        return ((int) (mDm.widthPixels * (w / 720F)));
    }

    public void layout() {
        // 尺寸以宽720、高1080为基准按屏幕换算
        LayoutParams bgLp = new LayoutParams(getViewW(672), getViewH(500));
        bgLp.addRule(CENTER_HORIZONTAL);
        bgLp.topMargin = getViewH(108);
        mBackground.setLayoutParams(bgLp);

        // The preview sits inside the background: 600 of its 672 width units leave 36 on each side
        // when centered, it starts 36 units below the background's top, and it is 98 units
        // shorter.
        LayoutParams keyboardLp = new LayoutParams(getViewW(600), getViewH(500) - getViewW(98));
        keyboardLp.addRule(CENTER_HORIZONTAL);
        keyboardLp.topMargin = getViewH(108) + getViewW(36);
        mKeyboardPreview.setLayoutParams(keyboardLp);

        // Both sides use getViewW so the logo stays square whatever the screen's aspect ratio.
        LayoutParams logoLp = new LayoutParams(getViewW(192), getViewW(192));
        logoLp.topMargin = getViewH(512);
        logoLp.addRule(CENTER_HORIZONTAL);
        mLogo.setLayoutParams(logoLp);

        LayoutParams desLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        desLp.addRule(CENTER_HORIZONTAL);
        // The text rows chain downward: welcome below the logo, description below welcome, then
        // install and finger both below description.
        desLp.addRule(BELOW, R.id.ic_icon);
        desLp.topMargin = getViewH(40);
        desLp.bottomMargin = getViewH(72);
        findViewById(R.id.welcome).setLayoutParams(desLp);

        LayoutParams tap2Lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tap2Lp.addRule(BELOW, R.id.welcome);
        mTap2Install.setLayoutParams(tap2Lp);

        LayoutParams installLp = new LayoutParams(LayoutParams.MATCH_PARENT, getViewH(96));
        installLp.setMargins(getViewW(64), getViewW(48), getViewW(64), getViewH(108));
        installLp.addRule(BELOW, R.id.description);
        mInstall.setLayoutParams(installLp);

        LayoutParams fingerLp = new LayoutParams(getViewH(96), getViewH(96));
        // The finger's size uses height units on both sides, and it sits 480 width units from the
        // left while the install row has 64-unit side margins.
        fingerLp.setMargins(getViewW(480), getViewH(96), 0, 0);
        fingerLp.addRule(BELOW, R.id.description);
        mFinger.setLayoutParams(fingerLp);

        // The animator moves the finger relative to wherever the new params place it.
        mFingerAnimator = getTranslationAnimation(mFinger, getViewH(8), 1000);
        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // getLeft and getTop are layout positions that ignore translation, so the ripple
                // always starts at the finger's resting spot, given relative to the install view's
                // top-left corner.
                mInstall.startRipple(mFinger.getLeft() - mInstall.getLeft(), mFinger.getTop() - mInstall.getTop());
            }
        });
        mFingerAnimator.start();
    }

    public ValueAnimator getTranslationAnimation(View v, int translation, int dur) {
        // Both axes go from 0 to -translation, so the view drifts up and to the left; e.g.
        // getViewH(8) on a 1920-pixel screen is 14 pixels.
        final ObjectAnimator tranAnim = ObjectAnimator.ofPropertyValuesHolder(
                v,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -translation),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -translation));
        tranAnim.setDuration(dur);
        tranAnim.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART snaps back to 0 after each pass, and every restart fires onAnimationRepeat.
        tranAnim.setRepeatMode(ValueAnimator.RESTART);
        return tranAnim;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFinger != null) {
            // clearAnimation stops only view animations; the property animator needs its own
            // cancel, or its infinite repeats would go on after detach.
            mFinger.clearAnimation();
        }
        if (mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
    }
}
