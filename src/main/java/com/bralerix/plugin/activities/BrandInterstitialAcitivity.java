/*
 * Full-screen variant of the Facebook native-ad interstitial with its own layout, a SKIP label
 * that closes the screen, six clickable ad views instead of one, and vertical sizes cut to two
 * thirds. The parent's onCreate calls getLayoutRes, getHeight (through reLayout) and registerAd,
 * so these overrides take effect before onPostCreate wires the skip control.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ikeyboard.theme.PolygonCat.R;

import java.util.LinkedList;
import java.util.List;

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {
    private View.OnClickListener mFinishListener;
    private TextView mSkip;
    /**
     * Gates both the skip click and the back key; it stays false unless onPostCreate found a
     * content view, and while false neither closes the screen.
     */
    private boolean isAfterSkip;
    private final int mDisableTime = 8000;
    private final int mInterval = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial_acitivity;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mContentView != null) {
            mSkip = (TextView) findViewById(R.id.nativeAdSkip);
            mSkip.setText("SKIP");

            // Set to true at once, so skip and back work as soon as the screen is shown.
            isAfterSkip = true;
            mFinishListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAfterSkip) {
                        finish();
                    }
                }
            };
            mSkip.setOnClickListener(mFinishListener);
        }
    }


    @Override
    public void onBackPressed() {
        // Does not call the parent's onBackPressed, so the parent's unregister-and-destroy step
        // for the ad views is not run here.
        if (isAfterSkip) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public int getHeight(float inHeight)
    {
        // Integer division runs before the multiply, so the result truncates twice: 108 on a
        // 1920-pixel-high screen gives 108 from the parent, then 108 / 3 = 36, then 36 * 2 = 72.
        return super.getHeight(inHeight) / 3 * 2;
    }


    @Override
    public void registerAd() {
        // Runs inside the parent's onCreate right after inflateView, which fills these fields; all
        // six views become click targets for the ad.
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdMediaView);
        clickableViews.add(mNativeAdIcon);
        clickableViews.add(mNativeAdStarRating);
        clickableViews.add(mNativeAdTitle);
        clickableViews.add(mNativeAdBody);
        clickableViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView,clickableViews);
        isAdRegistered=true;
    }
}
