/*
 * Card view that shows one theme. It inflates a layout holding an aspect-ratio image, a title and
 * an action button, then sets the card's elevation and corner radius. Callers pass a Theme, or set
 * the title and image separately. The image URL is loaded through Glide. Taps on the action button
 * go to an optional OnActionClickListener held by the card.
 */
package com.bralerix.plugin.kika.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.common.widgets.RatioImageView;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.kika.glide.ImeGlideModule;
import com.bralerix.plugin.kika.model.app.Theme;

public class SingleThemeView extends CardView {

    private static final String TAG = SingleThemeView.class.getSimpleName();

    protected RatioImageView mImageView;
    protected AppCompatTextView mTextTitle;
    protected AppCompatImageButton mButtonAction;

    /**
     * Stays null until setOnActionClickListener is called; until then, button taps are ignored.
     */
    protected OnActionClickListener mOnActionClickListener;

    public SingleThemeView(Context context) {
        super(context);
        init(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false, so the child views are looked up first and the root is
        // then added explicitly with addView.
        View mRootView = LayoutInflater.from(context).inflate(R.layout.view_theme_single, this, false);

        mImageView = (RatioImageView) mRootView.findViewById(R.id.image_view);
        mTextTitle = (AppCompatTextView) mRootView.findViewById(R.id.text_title);
        mButtonAction = (AppCompatImageButton) mRootView.findViewById(R.id.button_action);

        mButtonAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    // Passes the action button itself, not the card, as the clicked view.
                    mOnActionClickListener.onClick(mButtonAction);
                }
            }
        });

        addView(mRootView);

        // Both values come from dimension resources, converted to whole pixels.
        setCardElevation(context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        setRadius(context.getResources().getDimensionPixelSize(R.dimen.card_view_corner_radius));
    }

    public void setTitle(CharSequence title) {
        mTextTitle.setText(title);
    }

    /**
     * Below API level M this does nothing, and the title keeps the appearance from its layout.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void setTitleAppearance(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTextTitle.setTextAppearance(resId);
        }
    }

    public void setTheme(Theme theme) {
        buildUi(theme);
    }

    /**
     * Glide caches the original downloaded data on disk. A failed load shows the default gray
     * color. The listener only defers to ImeRequestListener's own exception handling.
     */
    public void setImage(String url) {
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.color.default_gray)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return super.onException(e, model, target, isFirstResource);
                    }
                })
                .into(mImageView);
    }

    /**
     * Needs a non-null theme; its name becomes the title and its icon URL is loaded into the
     * image.
     */
    private void buildUi(Theme theme) {
        setTitle(theme.name);
        setImage(theme.icon);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public void setRatio(float ratio) {
        // Does nothing if the inflated layout had no image view with that id.
        if (mImageView != null) {
            mImageView.setRatio(ratio);
        }
    }

    /**
     * Implemented by callers to react to the action button; receives the button view.
     */
    public interface OnActionClickListener {
        void onClick(View v);
    }
}
