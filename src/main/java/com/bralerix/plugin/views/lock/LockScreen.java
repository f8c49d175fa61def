/*
 * Runs the lock screen: a battery readout fed by a broadcast receiver, a slide-to-unlock bar, a
 * promotion icon that opens PromotionActivity, a banner ad held by BannerProvider, and a lazily
 * inflated top bar. That top bar's settings button opens an inline dialog that can turn the locker
 * off. onFinishInflate binds the views and creates the provider. Attaching registers the battery
 * receiver; detaching unregisters it and releases the slide bar and the banner. After inflation,
 * toPreview or toLock picks the mode: preview hides the promotion icon, while lock may fill the
 * banner and adds the top bar.
 */
package com.bralerix.plugin.views.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.ViewStubCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.track.Tracker;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.event.PromotionEvent;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.views.utils.AnimatorUtils;
import com.bralerix.plugin.views.widgets.SlideBar;
import com.bralerix.plugin.views.widgets.UnlockSlideView;
import com.smartcross.app.LOG;

import java.lang.ref.WeakReference;

import net.valleto.lockerbase.LockConfig;

public class LockScreen extends BaseView implements View.OnClickListener {

    private TextView battery;
    private UnlockSlideView slideToUnLock;
    private FrameLayout mAdContainer;
    /**
     * Created in onFinishInflate and set to null on detach; toLock's fill goes through it.
     */
    private BannerProvider bannerProvider;
    private ImageView mSetting;
    private ImageView mIconSetting;
    private ImageView wallpapers;
    /**
     * Holds the stub after the first toLock inflates it; together with isInflate it keeps the top
     * bar from being inflated twice.
     */
    private ViewStubCompat mTopBar;
    /**
     * Limits the promotion icon's entrance animation to the first layout of this instance.
     */
    private boolean isLayout;
    private boolean isInflate;
    /**
     * Kept so the off dialog's confirm button can fire the same trigger that toLock gave the slide
     * bar.
     */
    private SlideBar.OnTriggerListener onTriggerListener;

    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        battery = (TextView)findViewById(R.id.battery);
        wallpapers = (ImageView)findViewById(R.id.wallpapers);

        wallpapers.setOnClickListener(this);

        slideToUnLock = (UnlockSlideView)findViewById(R.id.slide_bar);
        // The gradient view is handed to the slide bar as its child.
        slideToUnLock.setChildView(findViewById(R.id.gradientView));
        mAdContainer = (FrameLayout)findViewById(R.id.ads_container);
        setTypeface(battery, "fonts/Helvetica_LT_33_Thin_Extended.ttf");

        // This listener hides the banner container; addToContainer makes it visible again on the
        // next banner fill.
        findViewById(R.id.ads_close).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                findViewById(R.id.ads_container).setVisibility(View.GONE);
            }
        });

        // The provider takes this view's context for building its AdView.
        bannerProvider = new BannerProvider(getContext());
    }

    @Override
    public void onClick(View view) {
        // The settings icon shows the setting_lock button and stops reacting until that button is
        // hidden again. setting_lock hides itself, re-enables the icon and opens the off dialog.
        switch (view.getId()) {
            case R.id.ads_close:
                findViewById(R.id.ads_container).setVisibility(View.GONE);
                break;
            case R.id.setting:
                PromotionEvent.clickIconSetting();
                mSetting.setVisibility(View.VISIBLE);
                mIconSetting.setClickable(false);
                break;
            case R.id.wallpapers:
                PromotionEvent.clickPromotionIcon();
                onPromotionIconClick();
                break;
            case R.id.setting_lock:
                PromotionEvent.clickSettings();
                mSetting.setVisibility(View.GONE);
                mIconSetting.setClickable(true);
                showLockScreenOffDialog();
                break;
        }
    }

    public void onPromotionIconClick() {
        Intent intent = new Intent(getContext(), PromotionActivity.class);
        // Needed because a context that is not an Activity can only start an activity into a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // Unlocks after starting the activity so the promotion page is not left behind the lock
        // screen.
        LockConfig.locker.unlock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // soon after registering rather than waiting for the next change.
        getContext().registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the banner only if it is shown in this screen's container; the provider is then
        // dropped along with it.
        bannerProvider.resetToInitStep(this);
        bannerProvider = null;

        if (null != slideToUnLock) {
            slideToUnLock.onDestroy();
            slideToUnLock = null;
        }
        // Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
        // registered throws.
        getContext().unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isLayout) {
            isLayout = true;
            // Scales the promotion icon from 1.0 to 1.1 over 800 ms.
            AnimatorUtils.animViewScale(wallpapers, 1.0f, 1.1f, 800L, null);
        }
    }

    /**
     * Preview mode hides the promotion icon and sets up neither a banner nor a top bar.
     */
    public void toPreview(SlideBar.OnTriggerListener onTriggerListener) {
        slideToUnLock.setOnTriggerListener(onTriggerListener);
        wallpapers.setVisibility(GONE);
    }

    /**
     * With isFillAd the banner is filled or reused as BannerProvider's step allows. The listener
     * is stored for the off dialog.
     */
    public void toLock(boolean isFillAd, SlideBar.OnTriggerListener onTriggerListener) {
        if (isFillAd) {
            bannerProvider.fill(mAdContainer);
        }
        PromotionEvent.show("PROMOTION_PAGE_LOCK_SCREEN");
        slideToUnLock.setOnTriggerListener(onTriggerListener);
        this.onTriggerListener = onTriggerListener;

        // The top bar is inflated once; on later calls only the banner, event and listener steps
        // repeat.
        if (!isInflate && null == mTopBar) {
            isInflate = true;
            mTopBar = (ViewStubCompat) findViewById(R.id.view_stub_top_bar);
            mTopBar.inflate();
            mIconSetting = (ImageView) findViewById(R.id.setting);
            mSetting = (ImageView) findViewById(R.id.setting_lock);
            mSetting.setVisibility(GONE);
            mIconSetting.setOnClickListener(this);
            mSetting.setOnClickListener(this);
            // Any touch that reaches this view hides an open setting_lock button and re-enables
            // the icon. Returning false leaves the event unconsumed, so normal handling still
            // runs.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() != R.id.setting_lock && mSetting != null && mSetting.getVisibility() == VISIBLE) {
                        mSetting.setVisibility(GONE);
                        mIconSetting.setClickable(true);
                    }
                    return false;
                }
            });
        }
    }

    public void showLockScreenOffDialog() {
        // The dialog is added as a full-size child on top of the screen and removed by each of its
        // buttons.
        final View dialog = inflate(getContext(), R.layout.lock_screen_switch_dialog, null);
        final View btnPositive = dialog.findViewById(R.id.btn_positive);
        final View btnNegative = dialog.findViewById(R.id.btn_negative);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Confirming removes the dialog, disables the locker, fires the stored trigger
                    // with 0 when one was given, records the event and passes an empty string to
                    // setWallpaper.
                    case R.id.btn_positive:
                        removeView(dialog);
                        LockConfig.setLockerEnabled(false);

                        if (onTriggerListener != null) {
                            onTriggerListener.onTrigger(0);
                        }
                        Tracker.onEvent(getContext(), "LockWallpaper", "TurnOffConfirm");

                        PromotionFactory.setWallpaper(getContext(), "");
                        break;
                    case R.id.btn_negative:
                    // Tapping the dialog root outside the buttons dismisses it like the negative
                    // button.
                    case R.id.dialog_root:
                        removeView(dialog);
                        break;
                }
            }
        };

        btnPositive.setOnClickListener(onClickListener);
        btnNegative.setOnClickListener(onClickListener);
        dialog.setOnClickListener(onClickListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(dialog, layoutParams);
        Tracker.onEvent(getContext(), "LockWallpaper", "Show");
    }


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra falls back to -1, which clears the text. Otherwise the level,
            // such as 57, is formatted through locker_battery_fmt.
            int level = intent.getIntExtra("level", -1);
            if (level < 0) {
                if (null != battery) {
                    battery.setText("");
                }
            } else {
                if (null != battery) {
                    battery.setText(getResources().getString(R.string.locker_battery_fmt, level));
                }
            }
        }
    };

    /**
     * Keeps one AdView across fills with step as its state: 0 no banner, 1 loading, 2 loaded. The
     * container is held weakly so the provider does not keep the screen's container alive.
     */
    private static class BannerProvider {     //lockscreen banner ad.
        private Context context;

        private AdView view = null;
        private int step = 0;
        private long loadTime = 0;

        private WeakReference<ViewGroup> container = null;

        public BannerProvider(Context context) {
            this.context = context;
        }

        public void fill(ViewGroup viewGroup) {
            // The container is replaced on every call, so a load already in flight adds its banner
            // to the latest container.
            container = new WeakReference<ViewGroup>(viewGroup);
            switch (step) {
                case 0:
                    step = 1;
                    loadTime = System.currentTimeMillis();
                    doLoad();
                    break;
                case 2:
                    // A banner loaded less than 12 h (43200000 ms) ago is reused; for example,
                    // loaded at T and filled again at T+5h it is re-added, while at T+13h it is
                    // reloaded. Step 1 does nothing while a load is in flight.
                    if (loadTime > System.currentTimeMillis() - 43200000L) { //12h.
                        addToContainer();
                    } else {
                        // The stale banner is removed and destroyed before a fresh one loads.
                        resetToInitStep();
                        step = 1;
                        loadTime = System.currentTimeMillis();
                        doLoad();
                    }
                    break;
                case 1:
                default:
            }
        }

        private void doLoad() {
            // The ad unit string is looked up by name at run time; a result of 0 means the
            // resource is absent, and the provider returns to idle without requesting an ad.
            final int bannerResId = App.getContext().getResources().getIdentifier("ad_lock_ad_unit_id_banner", "string", App.getContext().getPackageName());
            if (0 == bannerResId) {
                resetToInitStep();
            } else {
                AdView adView = new AdView(context);
                AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_locker.ordinal(), adView, new SimpleAdListener() {
                    @Override
                    public void onAdStartLoad(boolean success) {}

                    @Override
                    public void onAdLoaded() {
                        // Marks the banner reusable and shows it in the current container.
                        step = 2;
                        addToContainer();
                    }

                    @Override
                    public void onAdLoadFailed() {
                        // When a banner view exists and the container is still alive, the
                        // container's icon_ad is hidden.
                        ViewGroup viewGroup = container.get();
                        if (viewGroup != null) {
                            if(view != null) {
                                View icon = viewGroup.findViewById(R.id.icon_ad);
                                if (icon != null) {
                                    icon.setVisibility(View.GONE);
                                }
                            }
                        }
                        // A failed load goes back to idle, so the next fill tries again.
                        if (step == 1) {
                            resetToInitStep();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        // A clicked banner is removed and destroyed, and the screen unlocks.
                        resetToInitStep();
                        LockConfig.locker.unlock();
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                // The AdView is kept before loading finishes, so a reset during loading can still
                // remove and destroy it.
                view = adView;
            }
        }

        private void addToContainer() {
            ViewGroup containerView = container.get();
            // Does nothing when the container has been collected or no banner is held.
            if (containerView != null && view != null) {
                ViewParent parent = view.getParent();
                if (parent != containerView) {
                    // A view can have only one parent, so the banner is detached from any earlier
                    // container before being added here.
                    if (parent instanceof ViewManager) {
                        ((ViewManager) parent).removeView(view);
                    }
                    // Index 0 puts the banner first among the container's children, so the others
                    // draw on top of it.
                    containerView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Re-shows a container that the close button may have hidden.
                containerView.setVisibility(View.VISIBLE);
            }
        }

        private void resetToInitStep(LockScreen myView) {
            LOG.e("lockScreen");
            // The parent is compared with the screen's ad container, so the reset happens only
            // when the banner is shown on that screen.
            if (myView != null && view != null && myView.mAdContainer.equals(view.getParent())) {
                resetToInitStep();
            } else {
                LOG.e("lockscreen is not the current one!");
            }
        }

        /**
         * Detaches and destroys the current AdView, if any, then returns to step 0 so the next
         * fill starts a fresh load.
         */
        private void resetToInitStep() {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewManager) {
                    ((ViewManager) parent).removeView(view);
                }
                view.destroy();
            }
            view = null;
            step = 0;
        }
    }
}
