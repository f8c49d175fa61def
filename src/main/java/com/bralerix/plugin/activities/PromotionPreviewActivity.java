/*
 * Picks one of three preview views from the intent's extras, points its back and close actions at
 * finishing the activity, and makes it the whole content. The window goes full screen before any
 * view is set. The activity's resume and pause are passed on to the view so it can start and stop
 * its own work.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.PromotionAllView;
import com.bralerix.plugin.views.lock.PromotionLockView;

/**
 * Full-screen preview of a promotion item (extras EXTRA_INFO, EXTRA_FOR_LOCKER): the locker
 * preview for an appliable lock style, the HiLocker promotion for a style that needs HiLocker,
 * otherwise the wallpaper preview with its wallpaper and lock screen actions.
 */
public class PromotionPreviewActivity extends AppCompatActivity {

    private BaseView mPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The locker branch passes info on as given; the other two branches read its
        // promotionType, so they need this extra to be set.
        ViewInfo info = getIntent().getParcelableExtra("EXTRA_INFO");
        // EXTRA_FOR_LOCKER takes priority over the promotion type: when it is true the lock
        // preview is used whatever info holds.
        if (getIntent().getBooleanExtra("EXTRA_FOR_LOCKER", false)) {
            PromotionLockView lockView = (PromotionLockView) LockViewFactory.inflate(this,
                    LockViewFactory.ViewType.PROMOTION_LOCK_PREVIEW, info);
            lockView.toBackPromotion();
            mPreview = lockView;
        } else if (info.promotionType == PromotionFactory.Promotion.PROMOTION_HILOCKER.ordinal()) {
            mPreview = (BaseView) LockViewFactory.inflate(this, LockViewFactory.ViewType.PROMOTION_HILOCKER, info);
        } else {
            PromotionAllView allView = (PromotionAllView) LockViewFactory.inflate(this,
                    LockViewFactory.ViewType.PROMOTION_ALL_PREVIEW, info);
            allView.hideBtnClose();
            mPreview = allView;
        }
        // All three views get the same page name and listener, so these calls stay after the
        // branch.
        mPreview.setPage("PROMOTION_PAGE_PREVIEW");
        // Back and close both end the activity; the view decides when each one fires.
        mPreview.setActionListener(new BaseView.ActionListener() {
            @Override
            public void onBackPress() {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        setContentView(mPreview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every branch in onCreate assigns mPreview, so it is set by the time the activity
        // resumes.
        mPreview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPreview.onPause();
    }
}
