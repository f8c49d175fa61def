/*
 * Full-screen interstitial that shows a Facebook native ad picked by an integer "facebook" intent
 * extra. onCreate looks the ad up in AdManager and, only when it is loaded, fills the views
 * (inflateView), scales their margins to the screen (reLayout) and registers click targets
 * (registerAd). Subclasses change the layout, vertical scaling and click targets by overriding
 * getLayoutRes, getHeight and registerAd, all called from onCreate. onResume closes the screen
 * when no loaded ad exists, and every finish notifies the ad's listener with onAdClosed.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.managers.AdManager;
import com.smartcross.app.LOG;

import java.util.LinkedList;
import java.util.List;

public class FacebookInterstitialActivity extends Activity{

    /**
     * Index into AdConstants.AdUnit and key into AdManager; -1 when the extra is absent.
     */
    private int mAdId;
    protected View mContentView;
    private ImageView mCancelView;
    protected ImageView mNativeAdIcon;

    private Ad mAd;
    protected NativeAd mNativeAd;
    private AdChoicesView mAdChoicesView;
    protected TextView mNativeAdBody;
    protected MediaView mNativeAdMediaView;
    /**
     * Set by registerAd; onBackPressed only unregisters the ad when this is true.
     */
    protected boolean isAdRegistered;
    /**
     * Only created on the valid-ad path; getWidth and getHeight read it, and reLayout calls them
     * only on that path.
     */
    private DisplayMetrics mDm;
    protected TextView mNativeAdTitle;
    protected TextView mNativeAdCallToAction;
    private LinearLayout mNativeAdBodyView;
    protected LinearLayout mNativeAdStarRating;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the point after
        // which window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Layout comes from the overridable getLayoutRes; the root is kept because
        // registerViewForInteraction needs it.
        mContentView = View.inflate(getBaseContext(),getLayoutRes(),null);
        setContentView(mContentView);
        if (getActionBar() != null){
            getActionBar().hide();
        }
        // A missing extra yields -1, which skips the whole ad branch; onResume then closes the
        // screen.
        mAdId = getIntent().getIntExtra("facebook", -1);
        LOG.e(mAdId);
        if (mAdId >= 0) {
            // The id is used as an ordinal, so it must be below the number of AdUnit values or
            // this lookup throws.
            LOG.e(AdConstants.AdUnit.values()[mAdId].name());
            mNativeAd = AdManager.getInstance().getFbAd(mAdId);
            mAd = AdManager.mAdMap.get(mAdId);
            LOG.e(mNativeAd == null ? null:mNativeAd.getAdTitle());
            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(mDm);

            // inflateView must run first because reLayout reads the view fields it assigns.
            if (mNativeAd !=null&&mNativeAd.isAdLoaded()) {
                inflateView();
                reLayout();
                Log.e("facebook",mAdId+"*"+mNativeAd.toString());

                // Only clicks are handled: the Ad is marked with state true and the Facebook type,
                // tracked as "adIns"/"click", and the screen closes.
                mNativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError error) {

                    }
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        mAd.setState(true);
                        mAd.setAdType(AdConstants.AdType.Facebook.name());
                        AdManager.getInstance().track("adIns","click",mAd);
                        finish();
                    }
                });
            }
        }

        // Looked up whatever the ad state; the null check lets layouts without a cancel view still
        // work.
        mCancelView = (ImageView) findViewById(R.id.nativeAdCancel);
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes a screen that has no usable ad, for example when the id was -1 or the ad finished
        // loading nowhere; finish still fires onAdClosed.
        if (mAdId < 0 || mNativeAd == null||!mNativeAd.isAdLoaded()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path (cancel, click, back, failed resume), so the listener hears
        // about each close.
        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdClosed();
        }
    }

    public void inflateView(){
        ViewGroup adUnit = (ViewGroup) findViewById(R.id.ad_unit);
        mNativeAdMediaView = (MediaView) findViewById(R.id.nativeAdMedia);
        mNativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
        mNativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
        mNativeAdCallToAction = (Button) findViewById(R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout) findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout) findViewById(R.id.nativeAdStarRating);

        // The SDK helper fetches the icon and puts it into the image view.
        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mNativeAdIcon);
        mNativeAd.getAdCoverImage();

        mNativeAdMediaView.setNativeAd(mNativeAd);
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        mNativeAdBody.setLineSpacing(0, 1.2f);
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());


        // The guard keeps a second call from adding another AdChoicesView to the ad unit.
        if (mAdChoicesView == null) {
            mAdChoicesView = new AdChoicesView(this, mNativeAd, true);
            adUnit.addView(mAdChoicesView);
        }

        // Register the clickable views to listen for clicks.
        registerAd();
        Log.e("Facebook", "inflate");
    }


    public void reLayout(){
        // The cast needs the body view's parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams linearLayoutParams = (FrameLayout.LayoutParams)mNativeAdBodyView.getLayoutParams();
        // Sizes are given against a 1080x1920 reference: on a 720x1280 screen getWidth(54f) is 720
        // * 0.05 = 36 and getHeight(108f) is 1280 * 0.05625 = 72.
        linearLayoutParams.setMargins(getWidth(54f),getHeight(108f),getWidth(54f),getHeight(108f));
        mNativeAdBodyView.setLayoutParams(linearLayoutParams);

        mNativeAdIcon.setMaxHeight(getHeight(192f));
        // Both limits use getHeight so the icon box stays square.
        mNativeAdIcon.setMaxWidth(getHeight(192f));

        // These casts need the title, star rating and call-to-action to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mNativeAdTitle.getLayoutParams();
        params.bottomMargin = getHeight(48f);
        params.topMargin = getHeight(60f);
        mNativeAdTitle.setLayoutParams(params);

        params = (LinearLayout.LayoutParams)mNativeAdStarRating.getLayoutParams();
        params.setMargins(0,0,0,getHeight(48f));
        mNativeAdStarRating.setLayoutParams(params);


        params =(LinearLayout.LayoutParams)mNativeAdCallToAction.getLayoutParams();
        params.leftMargin = params.rightMargin = getWidth(30f);
        params.topMargin = getHeight(168f);
        params.bottomMargin = getHeight(108f);
        mNativeAdCallToAction.setLayoutParams(params);
        Log.e("Facebook", "reLayout");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the ad views only when the ad was registered and is still loaded; the media
        // view is destroyed and cleared so it is not reused.
        if (isAdRegistered && mNativeAd != null && mNativeAd.isAdLoaded()){
            mNativeAd.unregisterView();
            mNativeAdMediaView.destroy();
            mNativeAdMediaView = null;
            isAdRegistered = false;
        }
        finish();
    }

    public int getWidth(float inWidth) {
        // Float division keeps the fraction until the final cast, which truncates: on a
        // 1080-pixel-wide screen the input comes back unchanged.
        return (int) (mDm.widthPixels * (inWidth / 1080));
    }

    public int getHeight(float inHeight) {
        // Same scaling against a 1920-pixel reference height; subclasses may override it to change
        // every vertical size in reLayout.
        return (int)(mDm.heightPixels * (inHeight / 1920));
    }

    public int getLayoutRes(){
        return R.layout.activity_facebook_interstitial;
    }


    /**
     * Default click target is only the call-to-action button; subclasses can pass more views.
     */
    public void registerAd(){
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdCallToAction);
        mNativeAd.registerViewForInteraction(mContentView,clickableViews);
        isAdRegistered=true;
    }
}
