/*
 * Splash screen that starts data requests, tracking and ad loading, shows a spinning loading icon
 * and a percentage bar, then opens MainActivity and finishes its activity. Three runnables on one
 * Handler drive the icon frame swap, the progress steps and the timeout to the main screen. A
 * loaded splash ad ends the wait early. Network state sets the pace: 70 ms per step with a 7 s
 * timeout when connected, and 30 ms with a 3 s timeout otherwise. A receiver for the
 * close-system-dialogs broadcast finishes the activity and blocks the later move to the main
 * screen.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.track.Tracker;
import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.ThemeManager;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
import com.smartcross.app.SmartCross;

import java.util.Random;

public class SplashFragment extends Fragment {
    /**
     * Progress values at which the status text changes. PROGRESS1 falls in 20 to 54 and PROGRESS2
     * in 55 to 79, so PROGRESS1 is always reached first. Both are static, so they are drawn once
     * per process.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;
    private ProgressBar loadingPB;
    private ImageView loadingIV;
    private ImageView imeLogoIV;
    private TextView statusTV;
    private int updateProgressInterval;
    private int gotoMainDelay;

    /**
     * The field is set to null after unregistering, so this instance unregisters it once and never
     * registers it again.
     */
    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                    // The flag is set so that a pending or later gotoMain returns without starting
                    // MainActivity.
                    checkHomeKeyClicked = true;
                    getActivity().finish();
                }
            }
        }
    };
    private boolean checkHomeKeyClicked;
    private int curEmojiIndex = 0;
    /**
     * Frames cycled every 600 ms by updateEmoji while the animator spins the same view.
     */
    private int emojiIds[] = new int[]{R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4, R.drawable.loading5};
    private ValueAnimator valueAnimator;
    private LocalBroadcastManager localBroadcastManager;
    private AdLoadReceiver adLoadReceiver = new AdLoadReceiver();
    private int progress = 0;

    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    private TextView progressTV;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_splash, viewGroup, false);
        imeLogoIV = (ImageView) view.findViewById(R.id.iv_keyboard_logo);
        loadingIV = (ImageView) view.findViewById(R.id.iv_loading);
        statusTV = (TextView) view.findViewById(R.id.tv_status);
        loadingPB = (ProgressBar) view.findViewById(R.id.pb_loading);
        progressTV = (TextView) view.findViewById(R.id.tv_progress);
        setupImeLogo();
        initEmojiAnim();
        // Needs to be set here, before onViewCreated registers the ad receiver and before gotoMain
        // or onDestroyView unregister it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PackageUtil.isFbInstalled = PackageUtil.isPackageInstalled(getContext(), "com.facebook.katana");
        DataCenter.getInstance().request();
        new SmartCross((Application) App.getContext()).start();
        Tracker.onUse(getActivity());
        registerReceiver();
        // When connected, 100 steps at 70 ms take about 7 s, matching the 7000 ms timeout.
        // Offline, 100 steps at 30 ms take about 3 s, matching 3000 ms. The ad receiver is
        // registered only on the connected path.
        if (NetworkTools.isNetworkConnected(getContext())) {
            updateProgressInterval = 70;
            gotoMainDelay = 7000;
            registerAdLoadReceiver();
            ThemeManager.getImpl().updateOnlineConfig();
            AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
        } else {
            updateProgressInterval = 30;
            gotoMainDelay = 3000;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }
        // The interval and delay fields have to be set before these posts, because the posting
        // methods read them.
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != adLoadReceiver) {
            localBroadcastManager.unregisterReceiver(adLoadReceiver);
        }
        unregisterReceiver();
        removeAllHandleCallbacks();
    }

    private void setupImeLogo() {
        if (ThemeManager.getImpl().isForIkey()) {
            imeLogoIV.setImageResource(R.drawable.logo_with_word_ikey);
        } else {
            imeLogoIV.setImageResource(R.drawable.logo_with_word_kika);
        }
    }

    private void initEmojiAnim() {
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0.0f, 360.0f).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void registerAdLoadReceiver() {
        IntentFilter adIntentFilter = new IntentFilter();
        adIntentFilter.addAction("ad_loaded");
        adIntentFilter.addAction("ad_failed_to_load");
        localBroadcastManager.registerReceiver(adLoadReceiver, adIntentFilter);
    }

    private void postEmojiUpdateTask() {
        // Removing before posting keeps at most one pending copy of each runnable on the handler.
        handler.removeCallbacks(updateEmojiRunnable);
        handler.postDelayed(updateEmojiRunnable, 600);
    }

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    private void updateEmoji() {
        // Pre-increment then modulo wraps the index. For example, from 4 it becomes 5 % 5 = 0,
        // back to the first frame.
        curEmojiIndex = (++curEmojiIndex) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    /**
     * All three runnables are posted on this handler, and removeAllHandleCallbacks cancels them
     * here.
     */
    private Handler handler = new Handler();

    private void updateProgress() {
        // Each call adds one and reschedules itself until progress reaches 100, then stops. The
        // status text changes only on the exact steps equal to PROGRESS1 or PROGRESS2.
        if (progress < 100) {
            if (++progress <= 100) {
                loadingPB.setProgress(progress);
                progressTV.setText(progress + "%");
                if (progress == PROGRESS1) {
                    statusTV.setText(R.string.check_progress_2);
                } else if (progress == PROGRESS2) {
                    statusTV.setText(R.string.check_progress_3);
                }
                postProgressTask();
            }
        }
    }

    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };

    private class AdLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // A loaded ad cancels the timers and opens the main screen at once. A failed load
                // does nothing, leaving the timeout to move on.
                case "ad_loaded":
                    removeAllHandleCallbacks();
                    gotoMain();
                    break;

                case "ad_failed_to_load":
                    break;

                default:
                    break;
            }
        }
    }

    private void gotoMain() {
        // Once the close-system-dialogs broadcast has arrived, the activity is already finishing,
        // so nothing is started.
        if (checkHomeKeyClicked) return;
        unregisterReceiver();
        // A splash ad that loads after the timer has fired must not open the main screen again.
        localBroadcastManager.unregisterReceiver(adLoadReceiver);
        Intent intent = new Intent(getContext(), MainActivity.class);
        Intent actIntent = getActivity().getIntent();
        // The payload is forwarded only when all three extras are present. openType is replaced
        // with a fixed value, and showAlert defaults to true.
        if (actIntent.hasExtra("data") && actIntent.hasExtra("openType") && actIntent.hasExtra("showAlert")) {
            String data = actIntent.getStringExtra("data");
            intent.putExtra("data", data);
            intent.putExtra("openType", "SmartCross");
            boolean showAlert = actIntent.getBooleanExtra("showAlert", true);
            intent.putExtra("showAlert", showAlert);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    private void unregisterReceiver() {
        if (null != mNavigationKeyEventReceiver) {
            getContext().unregisterReceiver(mNavigationKeyEventReceiver);
            mNavigationKeyEventReceiver = null;
        }
    }

    private void registerReceiver() {
        if (null != mNavigationKeyEventReceiver) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(mNavigationKeyEventReceiver, filter);
        }
    }

    /**
     * Stops all three scheduled tasks as well as the spin animator and any view animation on the
     * loading icon.
     */
    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }
}
