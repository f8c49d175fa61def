/*
 * Shows a full-screen promotion page with two tabs in a ViewPager: page 0 lists wallpaper items
 * and page 1 lists lock-screen patterns. update keeps the tab dots, the bottom button's image and
 * text and the page-view tracking in step with the selected page, and the bottom button promotes
 * the app for the current page. Item taps from both fragments come back through the listener
 * interfaces and open PromotionPreviewActivity, with a flag that selects the locker preview. A
 * breathing arrow points to page 1 until that page is first reached or the activity finishes, and
 * the lock-screen interstitial is shown on every other resume.
 */
package com.bralerix.plugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.common.track.Tracker;
import com.ikeyboard.theme.PolygonCat.R;
import com.orm.dsl.NotNull;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.LockScreenPromotionFragment;
import com.bralerix.plugin.fragment.PromotionWallpaperFragment;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.BreathAnimator;
import com.smartcross.app.LOG;

import net.valleto.lockerbase.LockConfig;

public class PromotionActivity extends AppCompatActivity implements LockScreenPromotionFragment.OnLockScreenPreviewInteractionListener, PromotionWallpaperFragment.OnListFragmentInteractionListener {

    private ViewPager mViewPager;
    private View mBtnBack;
    private View mBtnBottom;
    protected TextView mPromotionBtnTxt;
    protected ImageView mPromotionBtnImg;
    protected LinearLayout mTabIndicator;
    private ImageView mTabOne;
    private ImageView mTabTwo;
    private CheckBox mSwitch;
    private boolean isChecked;
    /**
     * The last tapped lock pattern item, kept so the preview can be reopened for it later.
     */
    private ViewInfo selectedViewInfo;
    private ImageView mBackground;
    /**
     * True when the previous onResume showed the interstitial; the next resume then skips it and
     * clears the flag.
     */
    private boolean adShown;
    private ImageView mNext;
    private BreathAnimator mNextAnimator;
    /**
     * Set once page 1 has been selected, so the arrow is torn down only on the first visit.
     */
    private boolean showNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_promotion);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mBackground = (ImageView) findViewById(R.id.background);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnBottom = findViewById(R.id.btn_bottom);
        mBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1, matching the locker promotion ordinal, promotes the locker app; any
                // other page promotes the wallpaper app, and both use the same source tag.
                boolean isHiLocker = mViewPager.getCurrentItem() == PromotionFactory.Promotion.PROMOTION_HILOCKER.ordinal();
                String targetPackageName = isHiLocker ? "com.hilocker" : "com.zalrara.wallpaper";
                PromotionUtils.promotionApp(getBaseContext(), targetPackageName, isHiLocker, "PROMOTION_PAGE_LOCK");

            }
        });

        mPromotionBtnImg = (ImageView) findViewById(R.id.promotion_btn_img);
        mPromotionBtnTxt = (TextView) findViewById(R.id.promotion_btn_txt);
        mTabIndicator = (LinearLayout) findViewById(R.id.tabs);
        mTabOne = (ImageView) findViewById(R.id.tab_1);
        mTabTwo = (ImageView) findViewById(R.id.tab_2);
        // The arrow's id comes from the library's R class rather than this app's.
        mNext = (ImageView) findViewById(com.smartcross.app.R.id.next);

        mBackground.setImageResource(R.drawable.locker_blur);
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                update(position);
                // Example: swiping to page 1 sets showNext and removes the arrow; later visits to
                // page 1 skip this block because showNext stays true.
                if (position == 1 && !showNext) {
                    showNext = true;
                    hideNext();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener does not fire for the initial page, so page 0's tabs, button and tracking
        // are set here by hand.
        update(0);

        // The animation starts at once and is stopped only in hideNext.
        mNextAnimator = new BreathAnimator(getBaseContext(), mNext);
        mNextAnimator.start();
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting page 1 runs the page listener, which also hides the arrow.
                mViewPager.setCurrentItem(1);
            }
        });
    }

    private void update(int position) {
        setTabIndicator(position);

        // Positions other than 0 and 1 would update only the tab dots.
        switch (position) {
            case 0:
                Tracker.onEvent(getBaseContext(), "promotion_page_on_lock", "promotion_page_on_lock_wallpaper");
                setPromotionImg(R.drawable.kika_wallpaper);
                setPromotionTxt(R.string.promotion_wallpaper);
                break;
            case 1:
                Tracker.onEvent(getBaseContext(), "promotion_page_on_lock", "promotion_page_on_lock_hilocker");
                setPromotionTxt(R.string.promotion_hilocker);
                setPromotionImg(R.drawable.hilocker);
                break;
        }
    }


    /**
     * Does nothing when the layout has no such view.
     */
    protected void setPromotionImg(@NotNull int resId) {
        if (mPromotionBtnImg != null) {
            mPromotionBtnImg.setImageResource(resId);
        }
    }

    protected void setPromotionTxt(@NotNull int strId) {
        if (mPromotionBtnTxt != null) {
            mPromotionBtnTxt.setText(getString(strId));
        }
    }

    /**
     * Position 0 lights the first dot; any other position lights the second.
     */
    protected void setTabIndicator(int position) {
        if (position == 0) {
            mTabOne.setImageResource(R.drawable.tab_indicator_white);
            mTabTwo.setImageResource(R.drawable.tab_indicator_grey);
        } else {
            mTabOne.setImageResource(R.drawable.tab_indicator_grey);
            mTabTwo.setImageResource(R.drawable.tab_indicator_white);
        }
    }

    class FragmentAdapter extends FragmentStatePagerAdapter {

        FragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // getCount returns 2, so only positions 0 and 1 are ever requested.
            switch (position) {
                case 0:
                    fragment = PromotionWallpaperFragment.newInstance(6);
                    return fragment;
                case 1:
                    fragment = LockScreenPromotionFragment.newInstance(2);
                    return fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LOG.e("position:"+position);
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void onLockScreenPreviewInteraction(RecyclerView.Adapter adapter, ViewInfo info) {
        // Pattern 0 is always applied; any other pattern is applied only when the locker app is
        // installed. Otherwise the item only opens a preview without the locker. Applying a
        // pattern stores it and refreshes the list so the selection marker moves.
        if (info.id == 0 || PromotionUtils.isPackageInstalled(getBaseContext(), "com.hilocker")) {
            PromotionFactory.setLockPattern(getBaseContext(), info.id);
            adapter.notifyDataSetChanged();
            selectedViewInfo = info;
            // When the locker is off and overlay permission is missing, the permission is
            // requested and no preview opens here.
            if (!LockConfig.isLockerEnabled() && !PromotionUtils.checkPermission(getBaseContext())) {
                PromotionUtils.requestOverlayPermission(getBaseContext());
            } else {
                openPreview(selectedViewInfo, true);
            }
        } else {
            selectedViewInfo = info;
            openPreview(selectedViewInfo, false);
        }

        // Tracked for every tap, whichever branch ran.
        PromotionEvent.clickPromotionItem("PROMOTION_HILOCKER_PATTERN", info.id);
    }

    @Override
    public void onListFragmentInteraction(ViewInfo mItem) {
        openPreview(mItem, false);
        PromotionEvent.clickPromotionItem("PROMOTION_WALLPAPER", mItem.id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isChecked && LockConfig.isLockerEnabled()) {
            mSwitch.setChecked(true);
            isChecked = false;
            openPreview(selectedViewInfo, false);
            Tracker.onEvent(getBaseContext(), "promotion_page_on_lock", "promotion_page_switch_on");
        }
        // Alternates: a resume that shows the ad sets adShown, and the next resume clears it
        // without showing anything.
        if (!adShown) {
            adShown = LockScreenInterstitial.instance.show();
        } else {
            adShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from page 1 goes to page 0 instead of leaving.
        if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the arrow animation however the page closes; repeat calls do nothing because
        // hideNext nulls mNext.
        hideNext();
    }

    private void hideNext() {
        // A null mNext means the arrow is already hidden; the animator is destroyed before the
        // view is hidden.
        if (mNext != null) {
            if (mNextAnimator != null) {
                mNextAnimator.onDestroy();
                mNextAnimator = null;
            }
            mNext.setVisibility(View.GONE);
            mNext = null;
        }
    }

    private void openPreview(ViewInfo info, boolean showLocker) {
        Intent previewIntent = new Intent(PromotionActivity.this, PromotionPreviewActivity.class);
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // putExtra compiles only because ViewInfo is Parcelable or Serializable, so the item
        // reaches the preview as a serialized copy.
        previewIntent.putExtra("EXTRA_INFO", info);
        previewIntent.putExtra("EXTRA_FOR_LOCKER", showLocker);
        startActivity(previewIntent);
    }
}
