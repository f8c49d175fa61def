package com.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/** A clock text; each layout gives it its format (week day, date or time). */
public class DigitalClock extends TextClock {

    /**
     * Needs API 17 or higher, as TextClock does.
     */
    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
