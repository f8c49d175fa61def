/*
 * Shows the wallpaper fragment as a whole activity and finishes when the fragment reports a back
 * press, while its close action does nothing. If building the fragment transaction throws, the
 * error is logged and the activity finishes on its first resume.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.MainWallpaperFragment;
import com.bralerix.plugin.views.lock.BaseView;

public class WallpaperPromotionActivity extends AppCompatActivity {
    private boolean killSelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_promotion);

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_wallpaper_promotion, MainWallpaperFragment.newInstance().setActionListener(new BaseView.ActionListener() {
                @Override
                public void onBackPress() {
                    finish();
                }

                @Override
                public void onClose() {

                }
            })).commit();
        } catch (Exception e) {
            e.printStackTrace();
            // Finishing is deferred to onResume through this flag rather than done inside
            // onCreate.
            killSelf = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (killSelf) {
            finish();
        }
    }
}
