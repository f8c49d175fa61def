// Stand-in for the maker's cross-promotion SDK com.smartcross.app.SmartCross (not served):
// start() logs that the promotion started; show() toasts the promoted app's title.
package com.smartcross.app;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Toast;

import com.smartcross.app.models.PushMsgContentSmartCrossList;

public class SmartCross {
    private final Application mApplication;

    public SmartCross(Application application) {
        mApplication = application;
    }

    public void start() {
        LOG.d("SmartCross", "promotion started for " + mApplication.getPackageName());
    }

    /** Shows the promoted app's title; null content shows nothing. */
    public static void show(Activity activity, PushMsgContentSmartCrossList content, View anchor) {
        if (content == null) {
            return;
        }
        LOG.d("SmartCross", "show " + content.title);
        Toast.makeText(activity, content.title, Toast.LENGTH_LONG).show();
    }
}
