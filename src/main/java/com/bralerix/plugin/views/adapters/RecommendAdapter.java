/*
 * Feeds a RecyclerView with one header row followed by one row per recommended Item. The header
 * holds the activate and more-themes buttons, a locker entry and a banner ad. Each tap on either
 * button fetches the keyboard's current State from ImeStateManager, and the State's concrete type
 * picks the follow-up: an interstitial, the keyboard, a store page, an install dialog or a toast.
 * Item rows show an image and title and open a detail screen or a download link, with
 * mRetainedCount shifting adapter positions to item indexes in binding, counting and clicks.
 * setData only swaps the list, so the caller must notify the adapter afterwards, and onDestroy
 * should run when the host is torn down to release the banner and the slide view.
 */
package com.bralerix.plugin.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.track.Tracker;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.SoundReadyState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.StickerReadyState;
import com.zalrara.thememodule.state.ThemeReadyState;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activities.CheckOutActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.views.BreathAnimator;
import com.bralerix.plugin.views.widgets.RippleSlideView;

import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Item> mItems;
    private boolean isInflate;
    /**
     * Receives locker taps from the header; while it is null those taps do nothing.
     */
    private MainActivity.ActionListener actionListener;
    /**
     * Last State fetched by a header button tap; the install dialog's Get button reads it at click
     * time, so the dialog relies on a tap having set it first.
     */
    private State mState;
    private BreathAnimator mAnimator;
    private RippleSlideView mRippleSlideView;
    /**
     * Margin unit for item cards, overwritten by every new ViewHolder with its card's left margin
     * from the layout; setMargin uses one unit on the ordinary sides and two units on the wider
     * side.
     */
    public int mMarginLeft;
    private AdView adView;

    /**
     * Number of leading non-item rows (the header). With 5 items the adapter reports 6 rows, and
     * adapter position 3 maps to item index 2.
     */
    private int mRetainedCount = 1;

    /**
     * Set to true when the interstitial shown after a theme activation opens; the host reads it
     * through getActiveAdShowState.
     */
    private boolean mActiveAdShowState;

    public RecommendAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Item> items) {
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType yields 1 for position 0 and 0 everywhere else, so the header layout is
        // inflated once per header holder and item cards for the rest.
        if (viewType == 1) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.acitivity_main_header, parent, false);
            holder = new HeaderViewHolder(header);
        } else if (viewType == 0) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme, parent, false);
            holder = new ViewHolder(item);
        } else {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_theme_ad, parent, false);
            holder = new AdViewHolder(adView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows bind here, since the header wires itself up in its constructor. Adapter
        // position 1 reads item index 0.
        if (getItemViewType(position) == 0) {
            ((ViewHolder) holder).mRecommendIV.setImage(mItems.get(position - mRetainedCount).image);
            ((ViewHolder) holder).mRecommendIV.setTitle(mItems.get(position - mRetainedCount).name);
            ((ViewHolder) holder).setMargin(position);
        }
    }

    @Override
    public int getItemCount() {
        // With no data set the list still shows the header alone, so the count is 1.
        return mItems == null ? mRetainedCount : mItems.size() + mRetainedCount;
    }

    /**
     * Runs right after state.action(mContext) and picks a follow-up by State type. For emoji
     * nothing follows the closed ad, while sound and sticker states launch the keyboard only when
     * the interstitial closes.
     */
    private void afterAction(final State state) { //激活后反馈
        if (state instanceof EmojiReadyState) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(),
                    new SimpleAdListener() {
                        @Override
                        public void onAdClosed() {

                        }
                    });

        } else if (state instanceof SoundReadyState) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(),
                    new SimpleAdListener() {
                        @Override
                        public void onAdClosed() {
                            ((SoundReadyState) state).startKeyboard(mContext);
                        }
                    });

        } else if (state instanceof StickerReadyState) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(),
                    new SimpleAdListener() {
                        @Override
                        public void onAdClosed() {
                            ((StickerReadyState) state).startKeyboard(mContext);
                        }
                    });

        } else if (state instanceof ThemeReadyState) {
            // showAd's result is treated as whether an ad was shown. When it is false the checkout
            // screen opens at once; when an ad opens, the listener records that an ad is showing.
            if (!AdManager.getInstance().
                    showAd(AdConstants.AdUnit.Ins_active.ordinal(),
                            new SimpleAdListener() {
                                @Override
                                public void onAdOpened() {
                                    setActiveAdShowState(true);
                                }
                            })
                    ) {
                Intent intent = new Intent(mContext, CheckOutActivity.class);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so the flag lets the launch work whatever Context the
                // adapter was given.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        } else if (state instanceof LowVersionState) {
            // Sends the user to the store page of the keyboard package named by the state, with no
            // referrer.
            PackageUtil.gotoGooglePlay(mContext, state.getImePkgName(), null);
        } else if (state instanceof NotInstalledState) {
            showNotInstallDialog("active");
            Tracker.onEvent(mContext, "plugin_apk", "keyboardpage_show");
        } else if (state instanceof EmptyState) {
            Toast.makeText(mContext, "No supported keyboard!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * refer is passed both to the store launch and to the click event, so callers use it to tell
     * the activate path ("active") from the more-themes path ("more").
     */
    public void showNotInstallDialog(final String refer) {
        View view = View.inflate(mContext, R.layout.dialog_guide_install_ime, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
        builder.setView(view);

        final Dialog dialog = builder.create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to btn_get; the dialog is dismissed after the
                // store launch and tracking.
                if (v.getId() == R.id.btn_get) {
                    PackageUtil.gotoGooglePlay(mContext, mState.getImePkgName(), refer);
                    Tracker.onEvent(mContext, "yes_click", refer);
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.btn_get).setOnClickListener(listener);
        dialog.show();
    }

    // 根据位置判断是那种类型的item
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, and every later position is an item card.
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The label starts as the theme text; the EMOJI flag is checked before SOUND, so a
            // build with both shows the emoji label.
            Button btnActive = (Button) itemView.findViewById(R.id.btn_active);
            btnActive.setText(R.string.activate_theme);
            if (BuildConfig.EMOJI) {
                btnActive.setText(R.string.activate_emoji);
            } else if (BuildConfig.SOUND) {
                btnActive.setText(R.string.activate_sound);
            }
            TextView tvMoreTheme = (TextView) itemView.findViewById(R.id.btn_more_theme);
            btnActive.setOnClickListener(this);
            tvMoreTheme.setOnClickListener(this);

            final ImageView keyboardShow = (ImageView) itemView.findViewById(R.id.keyboard_show);
            if (BuildConfig.STICKER) {
                // The preview drawable is looked up by name at run time. getIdentifier returns 0
                // when no such drawable exists, in which case the layout's default image stays.
                int resourceId = mContext.getResources().getIdentifier("keyboard_preview", "drawable",
                        mContext.getPackageName());
                if (resourceId != 0) {
                    keyboardShow.setImageResource(resourceId);
                }
            }

            // Hides the preview while the banner loads. The banner listener shows it again on load
            // or on failure, and this 5-second runnable brings it back if neither callback
            // arrives.
            if (BuildConfig.SHOW_AD && NetworkTools.isNetworkConnected(mContext)) {
                keyboardShow.setVisibility(View.INVISIBLE);
                keyboardShow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardShow.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }
            // isInflate is never set in this class, so a recreated header holder creates the
            // banner again; setAdmobBannerAd releases the previous one.
            if (!isInflate) {
                setAdmobBannerAd((LinearLayout) itemView);
            }
            View mImageHiLocker = itemView.findViewById(R.id.hilocker);
            mImageHiLocker.setOnClickListener(this);

            // Returning true consumes every touch event, so the click listener on the same view
            // never fires; onLockerClicked runs once per tap, when the finger lifts.
            mImageHiLocker.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (actionListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        actionListener.onLockerClicked();
                    }
                    return true;
                }
            });
            // Overwritten by each header holder that is created, so onDestroy reaches only the
            // most recent one.
            mRippleSlideView = (RippleSlideView) itemView.findViewById(R.id.locker_more);
            mRippleSlideView.startArrowAnimation();
            mRippleSlideView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hilocker:
                case R.id.locker:
                case R.id.locker_more:
                    if (actionListener != null) {
                        actionListener.onLockerClicked();
                    }
                    break;
                case R.id.btn_active:
                    // The state is fetched fresh on every tap and kept in mState for the install
                    // dialog. The notification cancel below runs even when no state is returned.
                    mState = ImeStateManager.getInstance().getState(mContext);
                    if (mState != null) {
                        mState.action(mContext);
                        afterAction(mState);
                        Tracker.onEvent(mContext, "active_click");
                    }
                    ActiveNotificationService.cancel(true);
                    break;
                case R.id.btn_more_theme:
                    mState = ImeStateManager.getInstance().getState(mContext);
                    if (mState != null) {
                        Tracker.onEvent(mContext, "more_click");
                        // Ready and inactive states open the keyboard, a missing keyboard gets the
                        // install dialog, and an outdated one gets its store page. Any other type,
                        // such as EmptyState, gets only the click event.
                        if (mState instanceof ThemeReadyState) {
                            ((ThemeReadyState) mState).startKeyboard(mContext);
                        } else if (mState instanceof InactiveState) {
                            ((InactiveState) mState).startKeyboard(mContext);
                        } else if (mState instanceof NotInstalledState) {
                            Tracker.onEvent(mContext, "NOT_INSTALL_DIALOG_SHOW");
                            showNotInstallDialog("more");
                        } else if (mState instanceof EmojiReadyState) {
                            ((EmojiReadyState) mState).startKeyboard(mContext);
                        } else if (mState instanceof SoundReadyState) {
                            ((SoundReadyState) mState).startKeyboard(mContext);
                        } else if (mState instanceof StickerReadyState) {
                            ((StickerReadyState) mState).startKeyboard(mContext);
                        } else if (mState instanceof LowVersionState) {
                            PackageUtil.gotoGooglePlay(mContext, mState.getImePkgName(), "more");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SingleThemeView mRecommendIV;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecommendIV = (SingleThemeView) itemView.findViewById(R.id.iv_recommend);
            mRecommendIV.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.button_action) {
                        // The item index comes from the holder's current adapter position.
                        // getAdapterPosition returns -1 while an update is pending, which gives a
                        // negative index that the check below rejects along with indexes past the
                        // end of the list.
                        int position = getAdapterPosition() - mRetainedCount;
                        if (position < 0 || mItems == null || mItems.size() <= position) {
                            return;
                        }
                        // Only items with a download URL react. The tracked item_id is 1-based, so
                        // index 0 is reported as "1".
                        if (!TextUtils.isEmpty(mItems.get(position).downloadUrl)) {
                            GooglePlay.startGooglePlayOrByBrowser(mContext, mItems.get(position).downloadUrl);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("item_id", String.valueOf(position + 1));
                            map.put("name", mContext.getString(R.string.app_name));
                            Tracker.onEvent(mContext, "plugin_apk", "guess_outer_click", map);
                        }
                    }
                }
            });


            // Read from the freshly inflated card before setMargin changes it, so the unit is
            // always the layout's original left margin.
            mMarginLeft = ((LinearLayout.LayoutParams) mRecommendIV.getLayoutParams()).leftMargin;


            mRecommendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition() - mRetainedCount;
                    if (position < 0)
                        return;
                    if (mItems == null || mItems.size() <= position) {
                        return;
                    }
                    Item item = mItems.get(position);
                    // Items without a package name ignore the tap, because the detail screen is
                    // built from the item.
                    if (TextUtils.isEmpty(item.pkgName)) {
                        return;
                    }

                    mContext.startActivity(ThemeDetailActivity.newIntent(mContext, item));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("item_id", String.valueOf(position + 1));
                    map.put("name", mContext.getString(R.string.app_name));
                    Tracker.onEvent(mContext, "plugin_apk", "guess_click", map);
                }
            });

        }

        public void setMargin(int position) {
            // Alternates the wider side between item rows: position 1 (item 0) gives 0 % 2 == 0,
            // so its left side is wider, while position 2 gets the wider right side. A
            // right-to-left layout swaps the two. With mMarginLeft 8, position 1 gets margins (16,
            // 8, 8, 8) and position 2 gets (8, 8, 16, 8).
            boolean even = (position - 1) % 2 == 0;
            boolean included = even;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecommendIV.getLayoutParams();
            if (PackageUtil.isRTL(mContext)) {
                included = !even;
            }
            if (included) {
                // A recycled card that already has the wanted wide side returns early, skipping a
                // needless setLayoutParams and relayout.
                if (layoutParams.leftMargin == mMarginLeft * 2) {
                    return;
                }
                layoutParams.setMargins(mMarginLeft * 2, mMarginLeft, mMarginLeft, mMarginLeft);
            } else {
                if (layoutParams.rightMargin == mMarginLeft * 2) {
                    return;
                }
                layoutParams.setMargins(mMarginLeft, mMarginLeft, mMarginLeft * 2, mMarginLeft);
            }
            mRecommendIV.setLayoutParams(layoutParams);
        }
    }

    /**
     * Each new banner goes in front of the other children of the ad container. The ad icon stays
     * hidden until a load succeeds, and both success and failure reveal the keyboard preview
     * hidden by the header constructor.
     */
    private void setAdmobBannerAd(final ViewGroup itemView) {
        // A recreated header gets a new banner, so the previous one is released first.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(mContext);
        FrameLayout adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);
        adContainer.addView(adView, 0);
        final View adIcon = itemView.findViewById(R.id.icon_ad);
        adIcon.setVisibility(View.GONE);
        // The banner unit is passed by its enum ordinal, so the AdManager side must keep the same
        // enum order.
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), adView,
                new SimpleAdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {
                        itemView.findViewById(R.id.keyboard_show).setVisibility(View.VISIBLE);
                        adIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoadFailed() {
                        itemView.findViewById(R.id.keyboard_show).setVisibility(View.VISIBLE);
                        adIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdStartLoad(boolean start) {

                    }
                });
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Releases the banner, any running animator and the latest header's slide view. The fields
     * keep their references, except the animator, so this should be the last call on the adapter.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mRippleSlideView != null) {
            mRippleSlideView.onDestroy();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns locker taps into no-ops.
     */
    public void setActionListener(MainActivity.ActionListener listener) {
        actionListener = listener;
    }

    public void setActiveAdShowState(boolean showing) {
        mActiveAdShowState = showing;
    }

    public boolean getActiveAdShowState() {
        return mActiveAdShowState;
    }


}
