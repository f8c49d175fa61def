/*
 * Shows a promotion lock view and, when the user comes back to it, turns on the locker if the
 * overlay permission is present. The first onResume, which follows onCreate, is skipped; later
 * ones check the permission, enable the locker, try the lock-screen interstitial, and fall back to
 * locking directly when it does not show. Without the permission a toast is shown and the screen
 * stays open.
 */
package com.bralerix.plugin.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.PromotionLockView;

import net.valleto.lockerbase.LockConfig;

public class LockerAdActivity extends Activity {
    /**
     * Distinguishes the resume that follows creation from resumes after the user returns.
     */
    private boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromotionLockView promotionLockView = (PromotionLockView)LockViewFactory.inflateToContent(this,LockViewFactory.ViewType.PROMOTION_LOCK_BACK, PromotionFactory.getLockScreen(this));
        promotionLockView.toBackPromotion();
        promotionLockView.setActionListener(new BaseView.ActionListener() {
            @Override
            public void onBackPress() {
                finish();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        promotionLockView.setPage("PROMOTION_PAGE_BACK");
        PromotionEvent.show("PROMOTION_PAGE_BACK");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstStart){
            firstStart = false;
            return;
        }
        if (checkPermission()){
            // Raised before the ad is tried and lowered again if show returns false.
            App.waitAdForLock = true;
            LockConfig.setLockerEnabled(true);
            if (!LockScreenInterstitial.instance.show()){
                App.waitAdForLock = false;
                LockConfig.locker.lock();
            }
            finish();
        } else {
            Toast.makeText(this, R.string.locker_grant_permission_fail, Toast.LENGTH_LONG).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(){
        // Below API 23 the overlay permission is granted at install, so only newer versions need
        // the runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
