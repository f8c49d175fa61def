/*
 * Shows a promotion page for a separate locker app, with a pulsing finger hint, a bottom button
 * and a close button. The bottom button goes through PromotionUtils.promotionApp for that package,
 * and close forwards to mActionListener.onClose when a listener is set. onResume sets the button
 * label to download or open depending on whether the package is installed, and the finger's scale
 * animation starts once, on the first layout pass.
 */
package com.bralerix.plugin.views.lock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.promotion.PromotionUtils;
import com.ikeyboard.theme.PolygonCat.R;
import com.orm.dsl.NotNull;
import com.bralerix.plugin.views.utils.AnimatorUtils;

public class PromotionHilockerView extends BaseView implements View.OnClickListener {

    protected ImageView mPromotionBtnImg;
    protected TextView mPromotionBtnTxt;
    private View mAnimationFinger;
    private View mBtnBottom;
    private ImageView mBtnClose;
    /**
     * Stops onLayout from starting a second endless animation on later layout passes.
     */
    private boolean layouted;

    public PromotionHilockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionHilockerView(Context context) {
        super(context);
    }

    public PromotionHilockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBtnBottom = findViewById(R.id.btn_bottom);
        mBtnBottom.setOnClickListener(this);
        mAnimationFinger = findViewById(R.id.promotion_pattern_finger);
        mPromotionBtnImg = (ImageView) findViewById(R.id.promotion_btn_img);
        mPromotionBtnTxt = (TextView) findViewById(R.id.promotion_btn_txt);
        mBtnClose = (ImageView) findViewById(R.id.btn_close);

        mBtnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null){
                    mActionListener.onClose();
                }
            }
        });
        setPromotionImg(R.drawable.hilocker);
    }

    /**
     * Both setters skip silently when the view was not found, so subclasses may call them at any
     * time. setPromotionTxt resolves the string id through the context.
     */
    protected void setPromotionImg(@NotNull int id) {
        if (mPromotionBtnImg != null) {
            mPromotionBtnImg.setImageResource(id);
        }
    }

    protected void setPromotionTxt(@NotNull int id) {
        if (mPromotionBtnTxt != null) {
            mPromotionBtnTxt.setText(getContext().getString(id));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                PromotionUtils.promotionApp(v.getContext(), "com.hilocker", true, "promotion_page_preview");
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the label follows installs or removals made while the page was
        // away.
        if (!PromotionUtils.isPackageInstalled(getContext(), "com.hilocker")) {
            setPromotionTxt(R.string.download_hi_locker);
        } else {
            setPromotionTxt(R.string.open_hi_locker);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(!layouted){
            layouted = true;
            // Scales the finger between 1 and 0.9 over 300 ms, repeating without end.
            AnimatorUtils.animViewScale(mAnimationFinger, 1f, 0.9f, 300, ValueAnimator.INFINITE, null);
        }
    }

}
