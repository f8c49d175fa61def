/*
 * Base fragment that builds the click handler for install buttons. On each click it reads the
 * target package name from the fragment arguments, falling back to the value held in mImePkgName.
 * For two known package names it opens a click-tracking URL in a browser; for any other name it
 * opens that package's store listing. Every branch records the same tracking event.
 */
package com.bralerix.plugin.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.common.track.Tracker;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.PackageUtil;

public class InstallBaseFragment extends Fragment {
    /**
     * Default target package. Each click replaces it with the EXTRA_PKGNAME argument when
     * arguments exist.
     */
    protected String mImePkgName = "com.qisiemoji.inputmethod";

    protected View.OnClickListener setInstallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are read at click time, so the value a subclass's newInstance stored
                // is used. With no arguments, the last stored name stays.
                if (getArguments() != null) {
                    mImePkgName = getArguments().getString("EXTRA_PKGNAME",
                            "com.qisiemoji.inputmethod");
                }
                // Both known names fill this app's name into the URL as the site id. Any other
                // name goes to its store page, tagged with the source "splash".
                if ("com.qisiemoji.inputmethod".equals(mImePkgName)) {
                    String url = String.format("https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KIKA_CAMPAIGN_ID&network_id=6005&device_id=device_id&site_id=%s&append_app_conv_trk_params=1", getString(R.string.app_name));
                    GooglePlay.openBrowser(getContext(), url);
                    Tracker.onEvent(getContext(), "splash_install_click");
                } else if ("com.emoji.coolkeyboard".equals(mImePkgName)) {
                    String url = String.format("https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_EMOJI_PRO_CAMPAIGN_ID&network_id=6005&device_id=device_id&site_id=%s&append_app_conv_trk_params=1", getString(R.string.app_name));
                    GooglePlay.openBrowser(getContext(), url);
                    Tracker.onEvent(getContext(), "splash_install_click");
                } else {
                    PackageUtil.gotoGooglePlay(getContext(), mImePkgName, "splash");
                    Tracker.onEvent(getContext(), "splash_install_click");
                }
            }
        };
    }
}
