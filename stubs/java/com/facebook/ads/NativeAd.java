// Stand-in for Facebook Audience Network 4.x com.facebook.ads.NativeAd (not served, no version
// fits the app). It fetches nothing: a load answers on the main looper after LOAD_DELAY_MS, with
// success when the device then has a connected active network, else onError. Texts and image
// colours are taken from the placement id.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    /** Time the stand-in "server" takes to answer a load. */
    public static final long LOAD_DELAY_MS = 2000;
    private static final String TAG = "FacebookAds";

    private final Context mContext;
    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mLoaded;
    private final List<View> mClickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        mContext = context.getApplicationContext();
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + mPlacementId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                mLoaded = info != null && info.isConnected();
                if (mAdListener == null) {
                    return;
                }
                if (mLoaded) {
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, new AdError(1000, "Network Error"));
                }
            }
        }, LOAD_DELAY_MS);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return mLoaded ? "Sponsored: " + mPlacementId : null;
    }

    public String getAdBody() {
        return mLoaded ? "An offer shown in the " + mPlacementId + " placement." : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Open " + mPlacementId : null;
    }

    public Image getAdIcon() {
        return mLoaded ? new Image(0xFF000000 | (mPlacementId.hashCode() & 0xFFFFFF), 128, 128) : null;
    }

    public Image getAdCoverImage() {
        return mLoaded ? new Image(0xFF000000 | (~mPlacementId.hashCode() & 0xFFFFFF), 1200, 628) : null;
    }

    /** Shows the image's plain colour at the image's size; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(image.mWidth, image.mHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(image.mColor);
        imageView.setImageBitmap(bitmap);
    }

    /** Clicks on the given views report onAdClicked; registering logs one impression. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click " + mPlacementId);
                if (mAdListener != null) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View v : clickableViews) {
            v.setOnClickListener(click);
            mClickableViews.add(v);
        }
        Log.i(TAG, "impression " + mPlacementId);
        if (mAdListener != null) {
            mAdListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View v : mClickableViews) {
            v.setOnClickListener(null);
        }
        mClickableViews.clear();
    }

    public static class Image {
        final int mColor;
        final int mWidth;
        final int mHeight;

        Image(int color, int width, int height) {
            mColor = color;
            mWidth = width;
            mHeight = height;
        }
    }
}
