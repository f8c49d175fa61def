package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.BaseView;
import com.bralerix.plugin.views.lock.PromotionAllView;

/**
 * The wallpaper page: the current lock screen style over the theme's wallpaper, with the
 * wallpaper, lock screen and wallpaper-app actions of PromotionAllView.
 */
public class MainWallpaperFragment extends Fragment {

    private PromotionAllView mPromotionView;
    private BaseView.ActionListener mActionListener;

    public static MainWallpaperFragment newInstance() {
        return new MainWallpaperFragment();
    }

    /**
     * Kept until the view exists; returns this so it can be chained into a transaction.
     */
    public MainWallpaperFragment setActionListener(BaseView.ActionListener listener) {
        mActionListener = listener;
        // If the view already exists, it gets the listener at once; otherwise onCreateView applies
        // it.
        if (mPromotionView != null) {
            mPromotionView.setActionListener(listener);
        }
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPromotionView = (PromotionAllView) LockViewFactory.inflate(getContext(),
                LockViewFactory.ViewType.PROMOTION_ALL, PromotionFactory.getLockScreen(getContext()));
        mPromotionView.setPage("PROMOTION_PAGE_WALLPAPER");
        mPromotionView.setActionListener(mActionListener);
        return mPromotionView;
    }

    /**
     * Inside a pager the page is only resumed while it is the current one (user-visible); the
     * host tells it about later focus changes through onWindowFocusChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onWindowFocusChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This mirrors onResume: a page that was not resumed here is not paused here either.
        if (getUserVisibleHint()) {
            onWindowFocusChanged(false);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Before onCreateView there is no view, and focus changes are ignored.
        if (mPromotionView == null) {
            return;
        }
        if (hasFocus) {
            mPromotionView.onResume();
        } else {
            mPromotionView.onPause();
        }
    }

    public boolean isShowOverlay() {
        // Returns false while no view exists.
        return mPromotionView != null && mPromotionView.isShowOverlay();
    }

    public void hideWallpaperSettingOverlay() {
        if (mPromotionView != null) {
            mPromotionView.hideWallpaperSettingOverlay();
        }
    }
}
