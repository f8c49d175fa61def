/*
 * Hosts a two-page home screen in a ViewPager, with the theme fragment on page 0 and the wallpaper
 * fragment on page 1. Every page switch goes through updateMainUi, so the wallpaper fragment
 * learns whether it is visible. A launch intent of the cross-promotion type carries a JSON payload
 * that is parsed and shown over the content view, and its showAlert flag suppresses the next
 * splash interstitial. The back key closes the wallpaper overlay, returns to page 0, or runs a
 * two-press exit that may first open a locker promotion, with a handler clearing the press count
 * after ten seconds.
 */
package com.bralerix.plugin.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.track.Tracker;
import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.fragment.MainWallpaperFragment;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.utils.ResUtils;
import com.bralerix.plugin.views.lock.BaseView;
import com.smartcross.app.SmartCross;
import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.valleto.lockerbase.LockConfig;

public class MainActivity extends BaseActivity {
    /**
     * Holds only a weak reference to the activity, so a pending delayed reset cannot keep a
     * finished activity alive; onDestroy also drops queued messages.
     */
    private final MyHandler myHandler = new MyHandler(this);
    public View mContentView;
    ViewPager mViewPager;
    /**
     * Back presses on page 0 since the last reset; 0 means the next press counts as the first. It
     * is public so the static handler can clear it.
     */
    public int backTime;
    private MainFragmentAdapter mMainFragmentAdapter;
    /**
     * Assigned by the adapter when it builds page 0 and null until then.
     */
    private MainThemeFragment mMainThemeFragment;
    /**
     * True after an alert launch, so onStart skips the splash interstitial once and clears the
     * flag instead.
     */
    private boolean isShowAlert = false;
    /**
     * Assigned when the adapter builds page 1, or re-fetched in onRestoreInstanceState after
     * recreation; every use checks for null first.
     */
    private MainWallpaperFragment mMainWallPaperFragment;
    private boolean hasLocker = true;
    /**
     * Limits the locker promotion to at most two first back presses per activity instance.
     */
    private int mLockPromotionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes before
        // super.onCreate here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(mContentView);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mMainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), this);
        // With a limit of 1 and only two pages, both fragments stay attached once they have been
        // created.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mMainFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateMainUi(position);
            }
        });

        // Selects page 0 explicitly, because the listener does not fire for the initial page, and
        // the wallpaper fragment still needs to hear that it is hidden.
        updateMainUi(0);

        // The launch intent goes through onNewIntent, so first launches and re-delivered intents
        // share the same tracking and payload handling.
        onNewIntent(getIntent());
        // A SecurityException from scheduling is only logged here.
        try {
            ActiveNotificationService.trySchedule();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preloads the active interstitial; the enum constant's ordinal serves as the ad unit id.
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal(), null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tracked on every delivery, including the first one passed in from onCreate.
        track("user_open_homepage");
        if (intent != null) {
            String openType = intent.getStringExtra("openType");
            // Only an intent whose openType equals the cross-promotion marker carries a payload;
            // any other intent is only tracked.
            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                track("smart_cross_open_homepage");
                // Defaults to true when the extra is absent, so a cross-promotion launch normally
                // skips the next splash ad.
                isShowAlert = intent.getBooleanExtra("showAlert", true);

                String data = intent.getStringExtra("data");

                // The data extra is JSON, decoded with the shared Gson instance into the list
                // model and then shown over mContentView.
                PushMsgContentSmartCrossList pushMsgContent = DataCenter.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
                SmartCross.show(this, pushMsgContent, mContentView);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // When the input method reports NotInstalledState, control passes to the splash screen
        // with clear-top and new-task flags, and finish keeps the home screen off the back stack.
        if (ImeStateManager.getInstance().getState(this) instanceof NotInstalledState) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            // Every start shows the splash interstitial except the first start after an alert
            // launch, which only consumes the flag by resetting it.
            if (!isShowAlert) {
                AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
            } else {
                isShowAlert = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme fragment is restarted only when it reports its active-show state.
        if (mMainThemeFragment != null && mMainThemeFragment.getActiveShowState()) {
            mMainThemeFragment.onMainStart();
        }
        Tracker.onEvent(this, "plugin_apk", "homepage_show");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isShowAlert) {
            isShowAlert = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null to removeCallbacksAndMessages drops every pending message, including a
        // back-press reset still waiting.
        DataCenter.getInstance().releaseAll();
        myHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // On page 1, back closes the wallpaper setting overlay if it is shown and otherwise
        // returns to page 0; it never exits from page 1.
        if (mViewPager.getCurrentItem() == 1) {
            if (mMainWallPaperFragment != null && mMainWallPaperFragment.isShowOverlay()) {
                mMainWallPaperFragment.hideWallpaperSettingOverlay();
            } else {
                updateMainUi(0);
            }
        } else {
            // Example: on the first press, with the locker drawable present, the locker disabled
            // and the count at 0, LockerAdActivity opens, backTime becomes 1 and the count becomes
            // 1. A second press within 10 s finishes; after 10 s the handler resets backTime, so
            // the next press counts as first again. If the promotion does not qualify, the first
            // press finishes at once.
            if (backTime == 0) {
                Tracker.onEvent(this, "back_pressed");
                backTime++;
                // A zero id is taken to mean the locker drawable is absent, which rules out the
                // promotion.
                int lockerResId = ResUtils.getResDrawableId(this, "locker");
                if (mLockPromotionCount < 2 && lockerResId != 0 && !LockConfig.isLockerEnabled()) {
                    Intent intent = new Intent(this, LockerAdActivity.class);
                    startActivity(intent);
                    // reset the back-press counter after 10 seconds
                    myHandler.sendEmptyMessageDelayed(0, 10 * 1000);
                    AdManager.isShowAd = true;
                    mLockPromotionCount++;
                } else {
                    backTime = 0;
                    finish();
                }
            } else {
                backTime = 0;
                finish();
            }
        }
    }

    /**
     * Every action goes under the same category and label, with the action name as the only map
     * entry.
     */
    public void track(String action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        Tracker.onEvent(this, "SmartCross", "homepage_show", map);
    }

    /**
     * Selecting a new page fires onPageSelected, which calls this again with the same position.
     * That second setCurrentItem does not change the page, so the listener does not fire again.
     */
    private void updateMainUi(int position) {
        mViewPager.setCurrentItem(position);
        if (mMainWallPaperFragment != null) {
            // The wallpaper fragment is told it has focus only while page 1 is current.
            mMainWallPaperFragment.onWindowFocusChanged(position == 1);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation the state adapter restores fragments without calling getItem, so the
        // field would stay null. instantiateItem for position 1 returns the restored fragment and
        // re-links it.
        if (mMainFragmentAdapter != null && mViewPager != null) {
            // A fragment found under the pager id is taken as the sign that fragments were
            // restored.
            if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentById(R.id.view_pager) != null) {
                mMainWallPaperFragment = (MainWallpaperFragment) mMainFragmentAdapter.instantiateItem(mViewPager, 1);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are forwarded only while the wallpaper page is showing.
        if (mViewPager.getCurrentItem() == 1 && mMainWallPaperFragment != null) {
            mMainWallPaperFragment.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Each fragment built here is also stored in an activity field, and each gets listeners that
     * route back through updateMainUi.
     */
    class MainFragmentAdapter extends FragmentStatePagerAdapter {
        private Context mContext;

        public MainFragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 1:
                    // Both the back and the close action of the wallpaper page return to the theme
                    // page.
                    mMainWallPaperFragment = MainWallpaperFragment.newInstance();
                    mMainWallPaperFragment.setActionListener(new BaseView.ActionListener() {
                        @Override
                        public void onBackPress() {
                            updateMainUi(0);
                        }

                        @Override
                        public void onClose() {
                            updateMainUi(0);
                        }
                    });
                    fragment = mMainWallPaperFragment;
                    break;
                // Position 0, and any other position except 1, builds the theme fragment.
                default:
                    // Tapping the locker icon moves to the wallpaper page and records the
                    // promotion click.
                    mMainThemeFragment = MainThemeFragment.newInstance().setActionListener(new ActionListener() {
                        @Override
                        public void onLockerClicked() {
                            updateMainUi(1);
                            Tracker.onEvent(getBaseContext(), "promotion_locker_icon");
                        }
                    });
                    fragment = mMainThemeFragment;
                    break;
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
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Static, so it holds no implicit outer reference; any message, whatever its what value,
     * clears backTime.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivity> mActivityWeakReference;

        MyHandler(MainActivity mainActivity) {
            mActivityWeakReference = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Does nothing once the activity has been garbage-collected.
            if (mActivityWeakReference.get() != null) {
                mActivityWeakReference.get().backTime = 0;
            }
        }
    }

    /**
     * Callback from the theme fragment for taps on its locker icon.
     */
    public interface ActionListener {
        void onLockerClicked();
    }
}
