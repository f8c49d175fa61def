/*
 * Install-prompt fragment. newInstance stores the target package in the arguments, and
 * onViewCreated attaches the inherited install click handler to the inflated SplashInstallView;
 * the handler reads that package back from the arguments when clicked.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.views.SplashInstallView;

public class SplashInstallFragment extends InstallBaseFragment {
    private SplashInstallView mRootView;

    public static SplashInstallFragment newInstance(String pkgname) {

        SplashInstallFragment fragment = new SplashInstallFragment();
        Bundle args = new Bundle();
        // The key has to match the EXTRA_PKGNAME key that InstallBaseFragment's click handler
        // reads.
        args.putString("EXTRA_PKGNAME", pkgname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied. The
        // returned view is attached by the fragment machinery.
        mRootView = (SplashInstallView) layoutInflater.inflate(R.layout.splash_install_view, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView.setOnInstallListener(setInstallListener());
    }
}
