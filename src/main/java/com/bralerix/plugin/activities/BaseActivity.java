package com.bralerix.plugin.activities;

import android.support.v7.app.AppCompatActivity;

import com.common.track.Tracker;

/**
 * Base of the app's screens: reports each screen's resume and pause to analytics.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses that override onResume or onPause must call super, or the screen drops out of the
     * analytics session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tracker.onPause(this);
    }
}
