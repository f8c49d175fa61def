/*
 * Checks how ImeStateManager picks a keyboard and the state it reports, and how MainActivity's
 * buttons act on that state. install() adds a keyboard package with a launcher activity, and
 * imes() sets the enabled input methods and the default one in secure settings. assertState()
 * reads the state class and package the manager computes. The keyboard list and AdManager's ad map
 * are static, so setUp and tearDown clear the list, and tearDown restores the network state saved
 * when the test object was built. mainScreen() opens MainActivity, waits a second and drains what
 * its start opened, so later reads see only what a button started.
 */
package com.zalrara.thememodule;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralerix.plugin.activities.CheckOutActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.AdManager;
import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.state.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImeStateManagerTest {
    static final String IKEY = ImeVersionConfig.IKEY_PKG_NAME;
    static final String IKEY_LITE = ImeVersionConfig.IKEY_LITE_PKG_NAME;
    static final String PRELOAD = ImeVersionConfig.PRELOAD_PKG_NAME2;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager mConnectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured at construction, before a test changes connectivity, so tearDown can put it back.
     */
    private final NetworkInfo mNetwork = mConnectivity.getActiveNetworkInfo();

    @Before
    public void setUp() {
        // Clearing the keyboard infos keeps a list built in an earlier test from deciding this
        // test's state.
        ImeStateManager.getInstance().setKeyboardInfos(null);
        AdManager.mAdMap.clear();
    }

    /** These statics outlive a test. */
    @After
    public void tearDown() {
        ImeStateManager.getInstance().setKeyboardInfos(null);
        shadowOf(mConnectivity).setActiveNetworkInfo(mNetwork);
    }

    /** Installs a keyboard app with a launcher activity. */
    public static void install(String pkg, int version) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
        // A launcher activity with a MAIN/LAUNCHER filter lets a launch intent for the package be
        // resolved. The more-themes test opens the keyboard this way.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Launcher");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Sets the enabled IMEs (those are also installed) and the current one. */
    public static void imes(String active, String... enabled) {
        Context ctx = RuntimeEnvironment.getApplication();
        List<InputMethodInfo> list = new ArrayList<>();
        for (String pkg : enabled) {
            // Each IME id has the form pkg/pkg.Ime, and the default input method below uses the
            // same form, so the active one matches an entry; for example, active "x" gives
            // "x/x.Ime". A null active clears the default.
            list.add(new InputMethodInfo(pkg, pkg + ".Ime", pkg, null));
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(list);
        shadowOf(imm).setInputMethodInfoList(list);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                active == null ? null : active + "/" + active + ".Ime");
    }

    private void assertState(Class<? extends State> type, String pkg) {
        State state = ImeStateManager.getInstance().getState(app);
        assertEquals(type, state.getClass());
        assertEquals(pkg, state.getImePkgName());
    }

    private ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One second covers the start-up timers and animations before the drain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what starting the screen opened
        }
        return main;
    }

    @Test
    public void activateAppliesThemeThenShowsCheckOutWithoutAd() throws Exception {
        install(IKEY, 100);
        imes(IKEY, IKEY);
        // With no network no ad can load, so the CheckOut screen follows activation directly.
        shadowOf(mConnectivity).setActiveNetworkInfo(null);
        mainScreen().get().findViewById(R.id.btn_active).performClick();

        // the latest start comes out first
        assertEquals(CheckOutActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The earlier start is the keyboard launch, with this app's package passed as the theme to
        // apply.
        Intent keyboard = shadowOf(app).getNextStartedActivity();
        assertEquals(IKEY, keyboard.getComponent().getPackageName());
        assertEquals(app.getPackageName(), keyboard.getStringExtra(ThemeReadyState.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void moreOpensKeyboardAppOrInstallDialog() throws Exception {
        install(IKEY, 100);
        // IKEY is enabled but another keyboard is active, so More opens IKEY's launcher.
        imes("com.android.inputmethod.latin", IKEY);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        main.findViewById(R.id.btn_more_theme).performClick();
        assertEquals(IKEY, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // uninstalled since: the install dialog, whose button opens the keyboard's store page
        shadowOf(app.getPackageManager()).deletePackage(IKEY);
        // With IKEY deleted and nothing enabled or set as default, More shows the install dialog.
        // Its Get button opens the store link with referrer=more and dismisses the dialog.
        imes(null);
        main.findViewById(R.id.btn_more_theme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_get).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + IKEY + "&referrer=more",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // and the main screen sends the user back to the splash/install screen
        controller.pause().stop().restart();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void stateRules() throws Exception {
        // With nothing installed, the state names IKEY as the keyboard to get.
        assertState(NotInstalledState.class, IKEY);
        // an installed preload keyboard that is not enabled: enable it
        install(PRELOAD, 1);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // PRELOAD appears only in the installed-IME list, not the enabled one, so it must be
        // enabled.
        shadowOf(imm).setInputMethodInfoList(Arrays.asList(new InputMethodInfo(PRELOAD, "a.Ime", "p", null)));
        assertState(InactiveState.class, PRELOAD);
        // a preload keyboard in the enabled list is chosen
        imes("com.android.inputmethod.latin", PRELOAD);
        assertState(InactiveState.class, PRELOAD);
        // listed keyboards come before preloads, the highest priority first
        install(IKEY_LITE, 1);
        install(IKEY, 100);
        assertState(InactiveState.class, IKEY);
        // the active keyboard wins
        imes(IKEY_LITE, IKEY_LITE, IKEY);
        // IKEY_LITE is active, so it wins over IKEY's higher priority and the theme is ready.
        assertState(ThemeReadyState.class, IKEY_LITE);
        // below the minimum version: update it
        install(IKEY, 33);
        imes(IKEY, IKEY);
        assertState(LowVersionState.class, IKEY);
    }

    @Test
    public void activateSendsAnUnenabledKeyboardToInputSettings() throws Exception {
        install(IKEY, 100);
        // IKEY is installed but the enabled list holds only another keyboard, so activate sends
        // the user to the input method settings.
        imes("com.android.inputmethod.latin");
        mainScreen().get().findViewById(R.id.btn_active).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
