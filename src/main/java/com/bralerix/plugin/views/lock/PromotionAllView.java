/*
 * Shows a promotion screen whose bottom bar offers setting a bundled wallpaper, opening or
 * downloading a separate wallpaper app, and turning on a lock screen, with back and close buttons
 * along the top. Every click goes to onClick, which dispatches on the view id to the helpers
 * below. The wallpaper overlay serves two purposes: a progress-then-result panel while a wallpaper
 * is set, and a short spinner while another locker app opens. State carries across lifecycle
 * calls: shouldLockScreen is set when overlay permission must be requested and is used up in
 * onResume once it is granted, while isAnimate tracks whether the top and bottom bars are showing.
 */
package com.bralerix.plugin.views.lock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.smartcross.app.LOG;
import com.smartcross.app.R;

import net.valleto.lockerbase.LockConfig;

public class PromotionAllView extends BaseView implements View.OnClickListener {
    private View mWallpaperOverlay;
    private TextView mWallpaperSettingTxt;
    private View mWallpaperSettingProgress;
    private LinearLayout mBottomView;
    private ImageView mKikaWallpaper;
    private ImageView mBtnBack;
    private ImageView mBtnClose;

    /**
     * Set when setLocker has to ask for overlay permission. onResume then turns the locker on and
     * locks once the permission is granted, and clears the flag.
     */
    private boolean shouldLockScreen;
    /**
     * Refreshed on every onResume. It picks the bottom button image there, and whether
     * setWallpaperMore launches the wallpaper app or opens its promotion URL.
     */
    private boolean isKikaWallpaperInstalled;
    /**
     * Makes onLayout build the animators and attach the background click listener only on the
     * first layout pass.
     */
    private boolean isLayoutOnce;

    private ObjectAnimator topDisappearAnimation;
    private ObjectAnimator bottomDisappearAnimation;
    private ObjectAnimator topAppearAnimation;
    private ObjectAnimator bottomAppearAnimation;
    private AnimatorSet mAppearAnimator;
    private AnimatorSet mDisappearAnimator;
    private boolean isHilockerClicked;
    /**
     * True means the bars are slid away, so the next onAnimationChange plays the appear set; false
     * means they are showing, so the next call hides them.
     */
    private boolean isAnimate;

    public PromotionAllView(Context context) {
        super(context);
    }

    public PromotionAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The overlay gets no listener here; it only becomes tappable once showWallpaperSettResult
        // sets one.
        super.onFinishInflate();
        mBottomView = (LinearLayout) findViewById(R.id.bottom);
        mWallpaperOverlay = findViewById(com.ikeyboard.theme.PolygonCat.R.id.wallpaper_overlay);
        mWallpaperSettingTxt = (TextView) mWallpaperOverlay.findViewById(com.ikeyboard.theme.PolygonCat.R.id.wallpaper_setting_txt);
        mWallpaperSettingProgress = mWallpaperOverlay.findViewById(com.ikeyboard.theme.PolygonCat.R.id.wallpaper_setting_process);
        mBottomView.findViewById(com.ikeyboard.theme.PolygonCat.R.id.wallpaper).setOnClickListener(this);
        mBottomView.findViewById(com.ikeyboard.theme.PolygonCat.R.id.hilocker).setOnClickListener(this);
        mBottomView.findViewById(com.ikeyboard.theme.PolygonCat.R.id.wallpaper_more).setOnClickListener(this);
        mKikaWallpaper = (ImageView) mBottomView.findViewById(com.ikeyboard.theme.PolygonCat.R.id.set_wallpaper_more);
        mBtnBack = (ImageView) findViewById(com.ikeyboard.theme.PolygonCat.R.id.btn_back);
        mBtnClose = (ImageView) findViewById(com.ikeyboard.theme.PolygonCat.R.id.btn_close);
        mBtnBack.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // Starts with the overlay hidden; showWallpaperSettingOverlay and showHilockerOpenOverlay
        // bring it up later.
        hideWallpaperSettingOverlay();
    }

    public void hideBtnClose() {
        if (mBtnClose != null) {
            mBtnClose.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click with the overlay id only arrives after showWallpaperSettResult registers this
        // view, so tapping a shown result dismisses it. A click with the background id comes from
        // the listener set in onLayout.
        switch (v.getId()) {
            case com.ikeyboard.theme.PolygonCat.R.id.wallpaper_overlay:
                hideWallpaperSettingOverlay();
                break;
            case com.ikeyboard.theme.PolygonCat.R.id.wallpaper:
                PromotionEvent.setWallpaper(getPage());
                setWallpaper();
                break;
            case com.ikeyboard.theme.PolygonCat.R.id.wallpaper_more:
                setWallpaperMore();
                break;
            case com.ikeyboard.theme.PolygonCat.R.id.hilocker:
                setLocker();
                break;
            case com.ikeyboard.theme.PolygonCat.R.id.btn_back:
                onBackPressed();
                break;
            case com.ikeyboard.theme.PolygonCat.R.id.background:
                onAnimationChange();
                break;
            case com.ikeyboard.theme.PolygonCat.R.id.btn_close:
                onBackPressed();
                // Close both notifies the listener and toggles the bars.
                onAnimationChange();
                break;
        }
    }

    /**
     * Takes one of three paths. If LockConfig reports the other locker set and its package is
     * installed, it shows a spinner, opens that app and hides the spinner after 2000 ms. If the
     * locker is off and overlay permission is missing, it requests the permission and leaves
     * locking to onResume. Otherwise it turns the locker on, applies this page's background and
     * starts LockerSetActivity with the view info. Any exception is printed and swallowed.
     */
    private void setLocker() {
        LOG.e("");
        if (isHilockerClicked) return;
        isHilockerClicked = true;
        try {
            if (LockConfig.isHilockerSet()
                    && PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) {
                showHilockerOpenOverlay();
                PromotionEvent.openHilocker(getPage());
                PromotionUtils.openApp(getContext(), "com.hilocker");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWallpaperSettingOverlay();
                    }
                }, 2000);
            } else if (!LockConfig.isLockerEnabled() && !PromotionUtils.checkPermission(getContext())) {
                PromotionUtils.requestOverlayPermission(getContext());
                shouldLockScreen = true;

            } else {
                LockConfig.setLockerEnabled(true);
                PromotionFactory.setLockScreenBg(getContext(),getViewInfo());

                Intent intent = new Intent(getContext(), LockerSetActivity.class);
                intent.putExtra("EXTRA_INFO",getViewInfo());
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LOG.e(intent.getExtras().getParcelable("EXTRA_INFO"));
                getContext().startActivity(intent);
                PromotionEvent.openLockScreen(getPage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHilockerClicked = false;
        }
        isHilockerClicked = false;
    }

    /**
     * Shows the overlay first, then posts the work on the overlay 500 ms later. The delay lets the
     * progress state appear before the decode and set run on the UI thread. The boolean result
     * picks the success or failure text.
     */
    private void setWallpaper() {
        LOG.e("");
        showWallpaperSettingOverlay();
        mWallpaperOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (setWallpaper(getContext(), com.ikeyboard.theme.PolygonCat.R.drawable.locker)) {
                    showWallpaperSettResult(true);
                } else {
                    showWallpaperSettResult(false);
                }
            }
        }, 500);
    }

    /**
     * Each branch logs its own PromotionEvent before it launches or opens the link.
     */
    private void setWallpaperMore() {
        LOG.e("");
        if (isKikaWallpaperInstalled) {
            PromotionEvent.openWallpaper(getPage());
            startActivity("com.zalrara.wallpaper");
        } else {
            PromotionEvent.downloadWallpaper(getPage());
            PackageUtil.gotoGP(getContext(), PackageUtil.getPromotionUrl("com.zalrara.wallpaper"));
        }
    }

    /**
     * Does nothing when no listener is attached.
     */
    private void onBackPressed() {
        LOG.e("");
        if (mActionListener != null) {
            mActionListener.onBackPress();
        }
    }

    /**
     * Returns true when decoding and setBitmap throw nothing, and false otherwise. A resource that
     * fails to decode gives a null bitmap, which throws at createScaledBitmap and so also yields
     * false. Both bitmaps are recycled afterwards, so neither may be used after this returns.
     */
    public boolean setWallpaper(Context context, int resId) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, wm.getDesiredMinimumWidth(),
                    wm.getDesiredMinimumHeight(), false);
            int screenWidth = wm.getDesiredMinimumWidth();
            int screenHeight = wm.getDesiredMinimumHeight();
            wm.suggestDesiredDimensions(screenWidth, screenHeight);

            wm.setBitmap(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!dstBitmap.isRecycled()) {
                dstBitmap.recycle();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clearing the overlay listener stops taps from reaching onClick until showWallpaperSettResult
     * sets it again.
     */
    private void showWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(VISIBLE);
            mWallpaperSettingProgress.setVisibility(VISIBLE);
            mWallpaperSettingTxt.setVisibility(VISIBLE);
            mWallpaperSettingTxt.setText(getResources().getString(com.ikeyboard.theme.PolygonCat.R.string.wallpaper_setting));
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    /**
     * Uses the same overlay as the wallpaper progress but without text, while the other locker app
     * opens.
     */
    private void showHilockerOpenOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(VISIBLE);
            mWallpaperSettingProgress.setVisibility(VISIBLE);
            // The text stays GONE until showWallpaperSettingOverlay shows it again.
            mWallpaperSettingTxt.setVisibility(GONE);
            mWallpaperOverlay.setOnClickListener(null);
        }
    }

    /**
     * The null check covers calls made before inflation finishes.
     */
    public void hideWallpaperSettingOverlay() {
        if (mWallpaperOverlay != null) {
            mWallpaperOverlay.setVisibility(GONE);
        }
    }

    /**
     * Swaps the spinner for the result text and registers this view as the overlay's listener, so
     * a tap routes to onClick and hides the overlay.
     */
    private void showWallpaperSettResult(boolean succ) {
        mWallpaperOverlay.setOnClickListener(this);
        mWallpaperSettingProgress.setVisibility(GONE);
        if (succ) {
            mWallpaperSettingTxt.setText(getContext().getString(com.ikeyboard.theme.PolygonCat.R.string.promotion_wallpaper_set_succ));
        } else {
            mWallpaperSettingTxt.setText(getContext().getString(com.ikeyboard.theme.PolygonCat.R.string.promotion_wallpaper_set_fail));
        }
    }

    public boolean isShowOverlay() {
        // True only after inflation and only while the overlay is VISIBLE.
        return mWallpaperOverlay != null && mWallpaperOverlay.getVisibility() == VISIBLE;
    }

    private void startActivity(String packageName) {
        Intent intent;
        // An empty or null name does nothing; otherwise the package manager's launch intent is
        // started.
        if (!TextUtils.isEmpty(packageName)) {
            intent = getContext().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            getContext().startActivity(intent);
        }
    }

    /**
     * Clears leftover view animations and starts whichever set isAnimate selects. Before the first
     * layout both sets are still null, so only the flag flips.
     */
    private void onAnimationChange() {
        if (isAnimate) {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();
            if (mAppearAnimator != null) {
                mAppearAnimator.start();
            }
        } else {
            mBtnBack.clearAnimation();
            mBottomView.clearAnimation();
            if (mDisappearAnimator != null) {
                mDisappearAnimator.start();
            }
        }
        isAnimate = !isAnimate;
    }


    /**
     * Builds slide animations from measured sizes, so it must run after layout. The back button
     * moves up by its height plus its top offset: height 48 and top 24 give -72, which takes it
     * fully above the view. The bottom bar moves down by its own height. Each set plays its two
     * parts together over 300 ms.
     */
    public void setOnWallpaperClickAnimation() {

        if (mBtnBack != null) {

            topDisappearAnimation = ObjectAnimator.ofFloat(mBtnBack, "translationY", 0, -(mBtnBack.getHeight() + mBtnBack.getTop()));
            topAppearAnimation = ObjectAnimator.ofFloat(mBtnBack, "translationY", -(mBtnBack.getHeight() + mBtnBack.getTop()), 0);

        }
        if (mBottomView != null) {

            bottomDisappearAnimation = ObjectAnimator.ofFloat(mBottomView, "translationY", 0, mBottomView.getHeight());
            bottomAppearAnimation = ObjectAnimator.ofFloat(mBottomView, "translationY", mBottomView.getHeight(), 0);

        }
        if (topAppearAnimation != null && bottomAppearAnimation != null) {
            mAppearAnimator = new AnimatorSet();
            mAppearAnimator.setDuration(300);
            mAppearAnimator.playTogether(topAppearAnimation, bottomAppearAnimation);
        }
        if (topDisappearAnimation != null && bottomDisappearAnimation != null) {
            mDisappearAnimator = new AnimatorSet();
            mDisappearAnimator.setDuration(300);
            mDisappearAnimator.playTogether(topDisappearAnimation, bottomDisappearAnimation);
        }
    }

    @Override
    public void onResume() {
        // Forcing the flag true makes every resume play the appear set first.
        isAnimate = true;
        onAnimationChange();
        // Finishes a lock request left pending by setLocker, but only once the permission has been
        // granted; if it is still missing, the flag stays set for the next resume.
        if (shouldLockScreen && PromotionUtils.checkPermission(getContext())) {
            LockConfig.setLockerEnabled(true);

            PromotionFactory.setLockScreenBg(getContext(), getViewInfo());

            LockConfig.locker.lock();
            shouldLockScreen = false;
            PromotionEvent.openLockScreen(getPage());
        }
        hideWallpaperSettingOverlay();
        // Re-checked on each resume, so the button switches between open and download after an
        // install or removal done elsewhere.
        isKikaWallpaperInstalled = PromotionUtils.isPackageInstalled(getContext(), "com.zalrara.wallpaper");
        if(isKikaWallpaperInstalled){
            mKikaWallpaper.setImageResource(com.ikeyboard.theme.PolygonCat.R.drawable.btn_wallpaper_more);
        }else {
            mKikaWallpaper.setImageResource(com.ikeyboard.theme.PolygonCat.R.drawable.btn_wallpaper_download);
        }
    }

    @Override
    public void onPause() {
        // Forcing the flag false makes onAnimationChange play the disappear set when the page
        // pauses.
        isAnimate = false;
        onAnimationChange();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(!isLayoutOnce){
            // Heights are known by now, so the animators can be built; the background wallpaper's
            // taps then reach onClick.
            setOnWallpaperClickAnimation();
            getBackgroundWallpaper().setOnClickListener(this);
            isLayoutOnce = true;
        }

    }
}
