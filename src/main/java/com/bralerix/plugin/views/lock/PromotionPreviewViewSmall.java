/*
 * A small preview tile that can add a selected badge at the top right and a lock badge at the
 * bottom right. Each badge is created lazily and added at most once. unSelect and unLock only hide
 * a badge; calling addBtnSelect or setLock again does not show it, because the badge view already
 * exists.
 */
package com.bralerix.plugin.views.lock;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ikeyboard.theme.PolygonCat.R;
import com.smartcross.app.LOG;

public class PromotionPreviewViewSmall extends BaseView {

    private ImageView mSelected;
    private ImageView mLock;

    public PromotionPreviewViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionPreviewViewSmall(Context context) {
        super(context);
    }

    public PromotionPreviewViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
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
        LOG.e("");
    }


    public void addBtnSelect() {
        // Creating the badge only while it is null keeps repeated calls from adding duplicate
        // views.
        if (mSelected == null) {
            mSelected = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // ALIGN_PARENT_END exists only from API 17, so older versions keep just the right
            // alignment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            mSelected.setLayoutParams(layoutParams);
            mSelected.setImageResource(R.drawable.icon_selected);
            addView(mSelected);

        }
    }

    public void unSelect() {
        if (mSelected != null) {
            mSelected.setVisibility(GONE);
        }

    }

    public void unLock() {
        if (mLock != null) {
            mLock.setVisibility(GONE);
        }

    }

    public void setLock() {
        // Created only while null, so repeated calls add at most one lock badge.
        if (mLock == null) {
            mLock = new ImageView(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            // setMargins takes raw pixels, so this is 16 px on the right and bottom whatever the
            // screen density.
            layoutParams.setMargins(0, 0, 16, 16);
            mLock.setLayoutParams(layoutParams);
            mLock.setImageResource(R.drawable.promotion_lock);
            addView(mLock);

        }
    }
}
