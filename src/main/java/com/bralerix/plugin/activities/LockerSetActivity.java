/*
 * Previews a lock screen built from a ViewInfo passed as the "EXTRA_INFO" parcelable, and offers a
 * guide button for an external locker package. If that package is installed the button launches
 * it, otherwise it opens its store page; each choice logs a promotion event first. The close
 * button and the preview's slide bar both close the screen, and every close plays a
 * slide-out-right animation.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.widgets.SlideBar;

public class LockerSetActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mClose;
    private boolean isHiLockerInstalled;
    private FrameLayout mWallpaper;
    private ViewInfo viewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Either the intent or its extras may be missing; both leave viewInfo null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            viewInfo = getIntent().getExtras().getParcelable("EXTRA_INFO");
        }
        // Without a ViewInfo there is nothing to preview, so the screen ends before any layout is
        // set.
        if (viewInfo == null){
            finish();
            return;
        }

        setContentView(R.layout.activity_locker_set);
        findViewById(R.id.hilocker_guide_flow).setOnClickListener(this);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mWallpaper = (FrameLayout) findViewById(R.id.locker);
        TextView tv = (TextView) findViewById(R.id.promotion_locker_guide_txt);
        LockScreen lockScreen = (LockScreen) LockViewFactory.inflate(getBaseContext(), LockViewFactory.ViewType.LOCK_SCREEN, viewInfo);
        // Any trigger of the preview's slide bar closes the screen; the trigger value is not used.
        lockScreen.toPreview(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int value) {
                finish();
            }
        });
        mWallpaper.addView(lockScreen);
        // Checked once here; installing the package while this screen is open does not change the
        // button's behaviour.
        isHiLockerInstalled = PackageUtil.isPackageInstalled(getBaseContext(), "com.hilocker");
        if (isHiLockerInstalled) {
            // The guide text is swapped to an "open" prompt only when installed; otherwise the
            // layout's own text stays.
            tv.setText(getString(R.string.open_hi_locker));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                Tracker.onEvent(getBaseContext(),"promotion_locker_close");
                finish();
                break;
            case R.id.hilocker_guide_flow:
                if (isHiLockerInstalled) {
                    PromotionEvent.openHilocker("PROMOTION_PAGE_LOCK_SET");
                    startActivity("com.hilocker");
                }else {
                    PromotionEvent.downloadHilocker("PROMOTION_PAGE_LOCK_SET");
                    PackageUtil.gotoGP(getBaseContext(), PackageUtil.getPromotionUrl("com.hilocker"));
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including the early one in onCreate: no enter animation and a
        // slide out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Private overload taking a package name; it resolves the package's launch intent and starts
     * it, doing nothing for an empty name.
     */
    private void startActivity(String pkg){
        if (!TextUtils.isEmpty(pkg)){
            startActivity(getPackageManager().getLaunchIntentForPackage(pkg));
        }
    }
}
