/*
 * A ProgressBar whose indeterminate spinner is tinted white, except on Samsung devices below
 * Lollipop, where the platform color is kept.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.kika.utils.DeviceUtils;

public class ProgressWheel extends ProgressBar {

    private void init() {

        int color = getContext().getResources().getColor(R.color.white);
        /*WorkAround the specif device change color */
        /*SAM4.4*/
        if (DeviceUtils.isSAMAUNG() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        } else {
            // mutate() gives this view its own drawable copy, so the white tint does not spread to
            // other progress bars sharing that drawable.
            getIndeterminateDrawable()
                    .mutate()
                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Unlike the other constructors, this one skips init(), so spinners built in code stay
     * untinted.
     */
    public ProgressWheel(Context context) {
        super(context);
    }
}
