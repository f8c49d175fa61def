package com.bralerix.plugin.views;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes. The root view must resize with the
 * keyboard (adjustResize): the keyboard counts as open while the root is shorter than the screen by
 * more than a quarter of the screen height.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> mListeners = new LinkedList<>();
    private final View mRootView;
    private final int mScreenHeight;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateWatcher(View rootView, int screenHeightPx) {
        mRootView = rootView;
        mScreenHeight = screenHeightPx;
        // Listens from construction on. onGlobalLayout runs after every layout pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // With a 1920 px screen the threshold is 480. A 1200 px root gives a diff of 720, so the
        // keyboard is open with a height of 720.
        int heightDiff = mScreenHeight - mRootView.getHeight();
        // Only changes of state notify, so repeated layouts don't notify twice.
        if (!mIsSoftKeyboardOpened && heightDiff > mScreenHeight / 4) {
            mIsSoftKeyboardOpened = true;
            // A listener must not add or remove listeners during this call, or the iteration
            // throws.
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (mIsSoftKeyboardOpened && heightDiff <= mScreenHeight / 4) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
    }
}
