/*
 * Runs the launcher path with a keyboard installed. The splash is shown for 1.5 s, then given 8 s
 * to open main, then destroyed, and main is given 6 s. show collects the visible texts of each
 * screen, prints them and renders the window into a PNG. Main may start an ad activity; when it
 * does, that screen is built and captured too. The test passes only if main's visible texts
 * include the activate_theme string.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, with a supported keyboard installed and active: the
 * splash screen, then the main screen. Prints the texts of each screen and writes a PNG of each to
 * target/screens/. Run it with -Dtest=StartApp (see README); AppStartTest runs the same path in CI.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void splashReachesMainScreenWithActivateButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.installKeyboard();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        ActivityController<SplashActivity> splashController =
                Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Activity splash = splashController.get();
        // Gives the splash 1.5 s of looper time so its views are drawn before the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        show("1-splash", splash);

        // After another 8 s of looper time the splash must have started main and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the system destroys a finished activity
        splashController.pause().stop().destroy();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<String> texts = show("2-main", main);
        // Main may or may not start an ad. When it does, the activity class comes from the
        // intent's component name by reflection.
        Intent ad = shadowOf(app).getNextStartedActivity();
        if (ad != null) {
            // the main screen's splash interstitial, when an ad was loaded
            show("3-ad", Robolectric.buildActivity(Class.forName(ad.getComponent().getClassName())
                    .asSubclass(Activity.class), ad).setup().get());
        }
        // The failure message includes every collected text, which helps diagnose a missing
        // Activate label.
        assertTrue("the theme page shows the Activate button: " + texts,
                texts.contains(app.getString(com.ikeyboard.theme.PolygonCat.R.string.activate_theme)));
    }

    private static List<String> show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== screen " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The bitmap takes the decor view's laid-out size. The xhdpi qualifier at 360x640 dp makes
        // that 720x1280 px, and the NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Texts are gathered depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
