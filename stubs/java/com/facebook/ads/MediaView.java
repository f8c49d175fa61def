// Stand-in for Facebook Audience Network 4.x com.facebook.ads.MediaView (not served): a plain
// FrameLayout that shows the ad's cover image colour.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        NativeAd.Image cover = nativeAd.getAdCoverImage();
        setBackgroundColor(cover == null ? 0 : cover.mColor);
    }

    public void destroy() {
        setBackgroundColor(0);
    }
}
