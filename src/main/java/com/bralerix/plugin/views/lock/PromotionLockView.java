/*
 * Shows a promotion page where nothing is wired until toBackPromotion runs. After that, tapping
 * the background wallpaper turns the locker on, locks and closes, asking for overlay permission
 * first if it is missing. The close button just closes, and both close paths go through
 * mActionListener.onClose; the lifecycle hooks do nothing.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.common.promotion.PromotionUtils;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.event.PromotionEvent;

import net.valleto.lockerbase.LockConfig;

public class PromotionLockView extends BaseView {

    public PromotionLockView(Context context) {
        super(context);
    }

    public PromotionLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * When permission is missing, a tap only requests it; the user must tap again after granting
     * it to lock. The event is logged on every tap either way.
     */
    public void toBackPromotion() {
        final OnClickListener wallpaperClickListener = new OnClickListener(){
            @Override
            public void onClick(View v) {
                PromotionEvent.openLockScreen("PROMOTION_PAGE_BACK");
                if(!PromotionUtils.checkPermission(getContext())){
                    PromotionUtils.requestOverlayPermission(getContext());
                }else{
                    LockConfig.setLockerEnabled(true);
                    LockConfig.locker.lock();
                    PromotionLockView.this.close();
                }
            }
        };
        ImageView backgroundWallpaper = getBackgroundWallpaper();
        if (backgroundWallpaper!=null){
            backgroundWallpaper.setOnClickListener(wallpaperClickListener);
        }

        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionLockView.this.close();
            }
        });
    }

    /**
     * Does nothing when no listener is attached.
     */
    private void close() {
        if (mActionListener != null) {
            mActionListener.onClose();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
