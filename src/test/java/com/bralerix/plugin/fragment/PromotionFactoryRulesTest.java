/*
 * Checks PromotionFactory's stored-choice rules. getLockScreen returns a new copy of the stored
 * locker style, not the shared list entry. The lock screen background follows whichever item was
 * last passed to setLockScreenBg. getWallpapers gives five wallpapers with distinct URLs, each
 * carrying the stored style id and the wallpaper promotion type.
 */
package com.bralerix.plugin.fragment;

import android.app.Application;

import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory.Promotion;
import com.bralerix.plugin.fragment.item.ViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** The PromotionFactory rules the wallpaper page and the promotion lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class PromotionFactoryRulesTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void lockScreenIsACopyOfTheStoredStyle() {
        PromotionFactory.setLockPattern(mApp, 2);
        ViewInfo style = PromotionFactory.getLockScreen(mApp);
        ViewInfo shared = PromotionFactory.getLockers().get(2);
        // A distinct object, so changing promotionType on the copy below leaves the shared list
        // entry a HiLocker promotion.
        assertNotSame(shared, style);
        assertEquals(2, style.id);
        assertEquals(shared.layoutRes, style.layoutRes);
        assertEquals(shared.mTimeTypeface, style.mTimeTypeface);
        style.promotionType = Promotion.PROMOTION_WALLPAPER.ordinal();
        assertEquals(Promotion.PROMOTION_HILOCKER.ordinal(), shared.promotionType);
    }

    @Test
    public void backgroundFollowsTheLastChosenItem() {
        ViewInfo wallpaper = PromotionFactory.getWallpapers().get(0);
        // A wallpaper item makes the lock screen a wallpaper promotion with that item's URL.
        PromotionFactory.setLockScreenBg(mApp, wallpaper);
        ViewInfo withWallpaper = PromotionFactory.getLockScreen(mApp);
        assertEquals(Promotion.PROMOTION_WALLPAPER.ordinal(), withWallpaper.promotionType);
        assertEquals(wallpaper.mBackgroundUrl, withWallpaper.mBackgroundUrl);

        // A locker item set afterwards switches it back to HiLocker and clears the stored
        // wallpaper.
        PromotionFactory.setLockScreenBg(mApp, PromotionFactory.getLockers().get(1));
        assertEquals(Promotion.PROMOTION_HILOCKER.ordinal(), PromotionFactory.getLockScreen(mApp).promotionType);
        assertEquals("", PromotionFactory.getWallpaper(mApp));
    }

    @Test
    public void fiveDistinctWallpapersInTheStoredStyle() {
        // With style 1 stored, each wallpaper reports id 1.
        PromotionFactory.setLockPattern(mApp, 1);
        List<ViewInfo> wallpapers = PromotionFactory.getWallpapers();
        Set<String> urls = new HashSet<>();
        for (ViewInfo info : wallpapers) {
            urls.add(info.mBackgroundUrl);
            assertEquals(1, info.id);
            assertEquals(Promotion.PROMOTION_WALLPAPER.ordinal(), info.promotionType);
        }
        assertEquals(5, wallpapers.size());
        // Five distinct URLs in a set of five prove no two wallpapers share a background.
        assertEquals(5, urls.size());
    }
}
