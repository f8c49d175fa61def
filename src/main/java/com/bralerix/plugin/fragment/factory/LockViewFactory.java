/*
 * Inflates a BaseView layout chosen by a ViewType and hands it a ViewInfo, either as a detached
 * view or as an activity's content view.
 */
package com.bralerix.plugin.fragment.factory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.BaseView;

public class LockViewFactory {

    /**
     * Indexed by ViewType.ordinal(), so its order must match the enum's constants; the last two
     * types share one layout.
     */
    public static int[] layoutRes = new int[]{
            R.layout.promotion_lock_screen,
            R.layout.promotion_preview_view_small,
            R.layout.promotion_preview_hilocker,
            R.layout.promotion_lock_back,
            R.layout.promotion_lock_preview,
            R.layout.promotion_all_bottom,
            R.layout.promotion_all_bottom
    };

    public static View inflate(Context context, ViewType type, ViewInfo info) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed, so the result is unattached. The layout's root must be a BaseView
        // or the cast throws.
        BaseView baseView = (BaseView) inflater.inflate(layoutRes[type.ordinal()], null);
        baseView.setViewInfo(info);
        return baseView;
    }

    /**
     * Returns null without touching the activity when activity or info is null. Otherwise the
     * layout must contain a BaseView with id root.
     */
    public static View inflateToContent(Activity activity, ViewType type, ViewInfo info) {
        BaseView baseView = null;
        if (activity != null && info != null) {
            activity.setContentView(layoutRes[type.ordinal()]);
            baseView = (BaseView) activity.findViewById(R.id.root);
            baseView.setViewInfo(info);
        }
        return baseView;
    }


    public enum ViewType {
        LOCK_SCREEN,
        PROMOTION_PREVIEW,
        PROMOTION_HILOCKER,
        PROMOTION_LOCK_BACK,
        PROMOTION_LOCK_PREVIEW,
        PROMOTION_ALL_PREVIEW,
        PROMOTION_ALL

    }
}
