/*
 * Displays a lock-screen preview whose clock texts, margins and background are scaled from
 * full-display size down to the size this view is laid out at. The static inflate builds an
 * instance from a ViewInfo's layout, and onFinishInflate then binds the clock views and
 * background. After that, init applies the fonts and loads the background. On each layout the
 * background is re-centred at display size. Only the first layout shrinks text sizes and margins
 * by the view-to-display ratio; the layouted flag stops later passes from repeating it.
 */
package com.bralerix.plugin.views.lock;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.widgets.DigitalClock;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.smartcross.app.LOG;

import net.valleto.lockerbase.utils.PhoneUtil;

public class BaseLockView extends RelativeLayout {

    private DigitalClock mWeek;

    private DigitalClock mDate;

    private DigitalClock mTime;

    private View mClockBlock;

    private ImageView mBackground;

    private ViewInfo mViewInfo;

    /**
     * Set after the first scaling pass, because that pass multiplies current sizes and a second
     * pass would compound the shrink.
     */
    private boolean layouted;

    /**
     * Set by init once a non-null ViewInfo has been applied.
     */
    private boolean inited;


    public BaseLockView(Context context) {
        super(context);

    }

    public BaseLockView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public BaseLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null for a null ViewInfo. The layout is inflated with no parent, so its root must be
     * a BaseLockView or the cast throws; with no parent, the root's layout_* attributes are not
     * applied.
     */
    public static BaseLockView inflate(Context context, ViewInfo viewInfo) {
        if (viewInfo == null) {
            return null;
        }
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (BaseLockView)inflater
                .inflate(viewInfo.layoutRes,
                        null, false);
    }

    /**
     * Must run after onFinishInflate, since it writes into the bound clock and background views.
     * The HiLocker promotion uses a bundled drawable. Every other promotion loads its URL through
     * Glide, shows the locker drawable while loading or on error, and caches the source on disk.
     */
    public void init(ViewInfo viewInfo) {
        LOG.e(viewInfo == null);
        if (viewInfo != null) {
            inited = true;
            mViewInfo = viewInfo;
            setTypeface(getContext(), mWeek, mViewInfo.mWeekTypeface);
            setTypeface(getContext(), mDate, mViewInfo.mDateTypeface);
            setTypeface(getContext(), mTime, mViewInfo.mTimeTypeface);

            if (mViewInfo.promotionType == PromotionFactory.Promotion.PROMOTION_HILOCKER.ordinal()) {
                mBackground.setImageResource(mViewInfo.mBackgroundRes);
            } else {
                Glide.with(getContext())
                        .load(mViewInfo.mBackgroundUrl)
                        .placeholder(R.drawable.locker)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.locker)
                        .into(mBackground);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LOG.e("");

        // Any id missing from the layout leaves its field null; setTypeface tolerates that, but
        // ratioViewForPreview calls the clock views directly.
        mClockBlock = findViewById(R.id.clock_block);
        mWeek = (DigitalClock) findViewById(R.id.clock_week);
        mDate = (DigitalClock) findViewById(R.id.clock_date);
        mTime = (DigitalClock) findViewById(R.id.clock_time);
        mBackground = (ImageView) findViewById(R.id.background);
    }

    /**
     * Returns silently on a null context or view or an empty path. Exceptions from
     * createFromAsset, such as a missing asset, are caught and printed, leaving the view's current
     * typeface in place.
     */
    public static void setTypeface(Context context, TextView textView, String filePath) {
        if (context == null || textView == null ||
                TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), filePath);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onLayout(boolean flag, int l, int t, int r, int b) {
        super.onLayout(flag, l, t, r, b);
        LOG.e(flag);
        int displayWidth = PhoneUtil.getDisplayWidth(getContext());
        int displayHeight = PhoneUtil.getDisplayHeight(getContext());
        int viewWidth = r - l;
        int viewHeight = b - t;

        // Centres the background at full display size inside the view on every pass, since
        // super.onLayout places it by its params again. For example, a 540 px wide view on a
        // 1080 px display gives left = (540 - 1080) / 2 = -270, so the image overflows equally
        // on both sides.
        mBackground
                .layout((viewWidth - displayWidth) / 2,
                        (viewHeight - displayHeight) / 2,
                        (viewWidth - displayWidth) / 2 + displayWidth,
                        (viewHeight - displayHeight) / 2 + displayHeight);
        // The scaling runs once per instance, so with a ratio of 0.5 a 60 px time text becomes 30
        // px and stays there rather than halving again on each pass.
        if (!layouted) {
            ratioViewForPreview(viewWidth, viewHeight, displayWidth, displayHeight);
            layouted = true;
        }
    }

    /**
     * Text sizes use the width ratio only: a 540 px view on a 1080 px display gives pro = 0.5.
     * Margins use separate width and height ratios through ratioViewLayoutParams.
     */
    public void ratioViewForPreview(int viewWidth, int viewHeight,
                                    int displayWidth, int displayHeight) {

        float weekSize = mWeek.getTextSize();
        float dateSize = mDate.getTextSize();
        float timeSize = mTime.getTextSize();

        float pro = (float) viewWidth / displayWidth;

        mWeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekSize * pro);
        mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize * pro);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize * pro);

        // Margins are edited in place on the existing params objects rather than set anew, so they
        // take effect on a later layout pass.
        ratioViewLayoutParams(viewWidth, viewHeight, displayWidth, displayHeight,
                (ViewGroup.MarginLayoutParams) mWeek.getLayoutParams());

        ratioViewLayoutParams(viewWidth, viewHeight, displayWidth, displayHeight,
                (ViewGroup.MarginLayoutParams) mDate.getLayoutParams());

        ratioViewLayoutParams(viewWidth, viewHeight, displayWidth, displayHeight,
                (ViewGroup.MarginLayoutParams) mTime.getLayoutParams());

        ratioViewLayoutParams(viewWidth, viewHeight, displayWidth, displayHeight,
                (ViewGroup.MarginLayoutParams) mClockBlock.getLayoutParams());

        // The bound lines are optional in a layout, so each is scaled only when found.
        View topLine = findViewById(R.id.clock_bound_top_line);
        View bottomLine = findViewById(R.id.clock_bound_bottom_line);
        if (topLine != null) {
            ratioViewLayoutParams(viewWidth, viewHeight, displayWidth, displayHeight,
                    (ViewGroup.MarginLayoutParams) topLine.getLayoutParams());
        }
        if (bottomLine != null) {
            ratioViewLayoutParams(viewWidth, viewHeight, displayWidth, displayHeight,
                    (ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams());
        }
    }

    /**
     * Left and right margins scale by the width ratio, top and bottom by the height ratio. The int
     * cast truncates, so a topMargin of 33 with a view height of 960 on a 1920 px display becomes
     * (int) 16.5 = 16.
     */
    public void ratioViewLayoutParams(int viewWidth, int viewHeight,
                                      int displayWidth, int displayHeight,
                                      MarginLayoutParams layoutParams) {
        float horizontalPro = (float) viewWidth / displayWidth;
        float verticalPro = (float) viewHeight / displayHeight;

        layoutParams.topMargin = (int) (layoutParams.topMargin * verticalPro);
        layoutParams.bottomMargin = (int) (layoutParams.bottomMargin * verticalPro);
        layoutParams.leftMargin = (int) (layoutParams.leftMargin * horizontalPro);
        layoutParams.rightMargin = (int) (layoutParams.rightMargin * horizontalPro);
    }

    protected ImageView getBackgroundWallpaper() {
        return mBackground;
    }

    protected ViewInfo getViewInfo() {
        return mViewInfo;
    }

    /**
     * Only replaces the stored info; unlike init, it neither re-applies fonts nor reloads the
     * background.
     */
    public void setViewInfo(ViewInfo viewInfo) {
        this.mViewInfo = viewInfo;
    }


}
