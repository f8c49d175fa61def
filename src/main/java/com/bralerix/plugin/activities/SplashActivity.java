package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.State;

/**
 * Launcher screen: the install screen while no supported keyboard is installed, else the splash.
 * The choice is made on every resume, so installing the keyboard and coming back moves on.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        State state = ImeStateManager.getInstance().getState(this);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.splash_container);
        Fragment next = null;
        if (state instanceof NotInstalledState) {
            // Replaces only when the wrong kind is shown, so repeated resumes keep the current
            // fragment and its state.
            if (!(current instanceof SplashInstallFragment)) {
                // The install screen is given the package name of the keyboard to install.
                next = SplashInstallFragment.newInstance(state.getImePkgName());
            }
        } else if (!(current instanceof SplashFragment)) {
            next = SplashFragment.newInstance();
        }
        if (next != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.splash_container, next)
                    .commit();
        }
    }
}
