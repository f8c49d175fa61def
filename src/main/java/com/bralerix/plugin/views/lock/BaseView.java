/*
 * Base of the lock screens: setViewInfo inflates a BaseLockView for the given ViewInfo and inserts
 * it at child index 0, so it sits behind every child the subclass adds. Subclasses implement
 * onResume and onPause, read the wallpaper through getBackgroundWallpaper, and report back and
 * close through the ActionListener set by the host.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.plugin.fragment.item.ViewInfo;

/**
 * Root of every lock and promotion screen: it puts the ViewInfo's lock pattern (a BaseLockView)
 * behind its own children.
 */
public abstract class BaseView extends RelativeLayout {

    public interface ActionListener {
        void onBackPress();

        void onClose();
    }

    /**
     * Protected so subclasses can call it; it stays null until setActionListener runs.
     */
    protected ActionListener mActionListener;
    private ViewInfo mViewInfo;
    private BaseLockView mLockView;
    private String mPage;

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Null only records the ViewInfo and leaves any existing lock view in place.
     */
    public void setViewInfo(ViewInfo viewInfo) {
        mViewInfo = viewInfo;
        if (viewInfo != null) {
            mLockView = BaseLockView.inflate(getContext(), viewInfo);
            // Index 0 puts the lock view under the children already in the layout, filling the
            // whole parent.
            addView(mLockView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // init runs after addView, so the lock view is already attached to this layout when it
            // sets itself up.
            mLockView.init(viewInfo);
        }
    }

    public ViewInfo getViewInfo() {
        return mViewInfo;
    }

    /**
     * Null until setViewInfo has been given a non-null ViewInfo.
     */
    protected ImageView getBackgroundWallpaper() {
        return mLockView == null ? null : mLockView.getBackgroundWallpaper();
    }

    public void setTypeface(TextView textView, String filePath) {
        BaseLockView.setTypeface(getContext(), textView, filePath);
    }

    public void setPage(String page) {
        mPage = page;
    }

    public String getPage() {
        return mPage;
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }
}
