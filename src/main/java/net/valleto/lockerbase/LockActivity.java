/*
 * An activity that shows a lock screen as a separate system-alert window added through the
 * WindowManager, with the view supplied by LockConfig.lockerViewProvider. The activity's own
 * window is set to keyguard-dialog type and dismisses the keyguard. A static instance reference
 * keeps one live LockActivity at a time, and later launches finish at once. finish() removes the
 * overlay window and clears the flags set in onCreate. If adding the overlay fails, the locker is
 * disabled and the activity finishes.
 */
package net.valleto.lockerbase;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import net.valleto.lockerbase.utils.DeviceUtil;
import net.valleto.lockerbase.utils.PhoneUtil;

public class LockActivity extends Activity {
    /**
     * The activity that currently owns the overlay. It is cleared only when it still points at the
     * caller, so a finishing duplicate never wipes the live owner's reference.
     */
    static LockActivity instance = null;
    private WindowManager wndMgr;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags here are undone in finish(). FLAG_FULLSCREEN is skipped on MIUI devices
        // both here and there.
        getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!DeviceUtil.isMiui(this))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If a live instance already exists, it keeps its lock overlay and this new one finishes
        // at once without setting itself as instance.
        if (instance != null && !instance.isFinishing()) {
            finish();
            return;
        }
        instance = this;
        wndMgr = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay is a separate system-alert window, apart from this activity's own window. It
        // is translucent, hardware accelerated and dismisses the keyguard.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // On KitKat and later, immersive sticky mode hides the bars, with full display height when
        // virtual buttons exist. On Jelly Bean off MIUI, only fullscreen layout flags are used. In
        // every other case the size is explicit, for example display height 1920 minus status bar
        // height 72 gives 1848.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if(DeviceUtil.hasVirtualButtons(this)) {
                params.height = PhoneUtil.getDisplayHeight(this);
            }
        }else if(!DeviceUtil.isMiui(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if(DeviceUtil.hasVirtualButtons(this)) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } else {
            params.height = PhoneUtil.getDisplayHeight(this) - PhoneUtil.getStatusBarHeight(this);
            params.width = PhoneUtil.getDisplayWidth(this);
        }
        params.softInputMode= WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        view = LockConfig.lockerViewProvider.inflateView(this);
        try {
            wndMgr.addView(view, params);
        } catch (Throwable th) {
            LockConfig.setLockerEnabled(false);
            Toast.makeText(this, "set wallpaper failed", Toast.LENGTH_SHORT).show();
            // the view was never attached, so finish() must not try to remove it
            view = null;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The overlay is removed and instance is cleared only when a view was attached. A
        // duplicate that finished early skips this step but still clears its window flags below.
        if (wndMgr != null) {
            if (view != null) {
                wndMgr.removeView(view);
                view = null;
                wndMgr = null;
                if (instance == this)
                    instance = null;
            }
        }
        Window wnd = getWindow();
        if (wnd != null) {
            if (!DeviceUtil.isMiui(this))
                wnd.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            wnd.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                wnd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears instance when the activity is destroyed without finish() having removed an
        // attached view.
        if (instance == this)
            instance = null;
    }
}
