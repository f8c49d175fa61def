/*
 * Dialog-like screen that closes with a shared-element exit transition when the root view is
 * tapped, the back key is pressed, or the soft keyboard is reported closed. Its wallpaper
 * promotion control opens WallpaperPromotionActivity and then closes this screen. The keyboard
 * listener is attached in onResume and removed in onPause, so keyboard callbacks only reach the
 * screen while it is in the foreground.
 */
package com.bralerix.plugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.views.SoftKeyboardStateWatcher;
import com.smartcross.app.LOG;

public class CheckOutActivity extends AppCompatActivity {
    private View mWallpaperPromotion;
    private FrameLayout mAdContainer;
    private SoftKeyboardStateWatcher mSoftKeyboardStateWatcher;
    /**
     * An opened keyboard is only logged; a closed keyboard ends the screen, so dismissing the
     * keyboard also dismisses this activity.
     */
    private SoftKeyboardStateWatcher.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            LOG.d("onSoftKeyboardOpened", "keyboardHeightInPx: " + keyboardHeightInPx);
        }

        @Override
        public void onSoftKeyboardClosed() {
            supportFinishAfterTransition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, otherwise the framework
        // throws; this runs ahead of setContentView for that reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        View root = findViewById(R.id.root_layout);
        // A tap on the root layout that no child view handles closes the screen.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        mWallpaperPromotion = findViewById(R.id.promotion_wallpaper);
        mWallpaperPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckOutActivity.this, WallpaperPromotionActivity.class);
                // The new-task flag plus the "source" extra tell the promotion screen it was
                // opened from here; this screen then finishes so only the promotion remains.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("source","CheckOut");
                startActivity(intent);
                supportFinishAfterTransition();
            }
        });

        // The display height in pixels is handed to the watcher together with the root view it
        // observes.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        mSoftKeyboardStateWatcher = new SoftKeyboardStateWatcher(root, displayMetrics.heightPixels);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded in case onCreate did not finish creating the watcher.
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSoftKeyboardStateWatcher != null) {
            mSoftKeyboardStateWatcher.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not also run after the
        // transition-based finish.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            supportFinishAfterTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
