/*
 * Holds the static catalogue of lock-screen styles and wallpaper choices, and stores the chosen
 * style and background in the private "locker" preferences. Loading the class builds four locker
 * entries, each pairing one layout with the matching entries of the three font arrays, and
 * initialises PromotionUtils with the application context. getWallpapers draws five distinct
 * background URLs at random and wraps them with the stored lock pattern. getLockScreen combines
 * the stored pattern and stored URL into one ViewInfo, and setLockScreenBg writes the URL back
 * from a chosen item.
 */
package com.bralerix.plugin.fragment.factory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.common.promotion.PromotionUtils;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.managers.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromotionFactory {

    /**
     * Filled once in the static block and returned as is by getLockers, so all callers share this
     * one mutable list; an entry's index is its lock pattern number.
     */
    public static final List<ViewInfo> LOCKERS = new ArrayList<>();
    /**
     * Cleared and refilled by every getWallpapers call, which returns this same list object, so a
     * list obtained earlier changes with each later call.
     */
    private static final List<ViewInfo> WALLPAPERS = new ArrayList<>();
    /**
     * Index i is the layout of locker i. Its four entries line up with the four entries of each
     * FONTS_ array, which the static block relies on.
     */
    public static final int[] LAYOUT_RES = new int[]{
            R.layout.base_lock_view_pattern_default,
            R.layout.base_lock_view_pattern_one,
            R.layout.base_lock_view_pattern_two,
            R.layout.base_lock_view_pattern_three
    };
    /**
     * Candidate backgrounds for getWallpapers; it needs at least five entries for its draw loop to
     * finish.
     */
    public static final String[] BG_URLS = new String[]{
            "http://wpstatic.zuimeia.com/images/67c784948e12ce501337be7cd6b193cb_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/645b834b09b2aa354cf4b9736123b1fe_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/01e974397605bc5b04fceb09c999f267_1432x1273.jpg",
            "http://wpstatic.zuimeia.com/images/b4395efa99de94ae760e74e0907c5509_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/7f6f5c15269b0144f2eae5dbe0f70a56_2612x2322.jpg",
            "http://wpstatic.zuimeia.com/images/248b1f5025d67aed694ec5d29a34ab36_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/113a611d60bc66673ee94a62668d7c57_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/6e4918aa014a4b3285e6a37bdf71affe_1422x1264.jpg",
            "http://wpstatic.zuimeia.com/images/547e25dfeebe0ab7f03267d80a44c4f0_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/2e3354d9083d9891708425a7b9878071_1079x959.jpg",
            "http://wpstatic.zuimeia.com/images/378f7cc3a80eb5fe8f290b5c20fa4201_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/7c5bb888c7e941b9ece7d82dccbc44ec_1140x1013.jpg",
            "http://wpstatic.zuimeia.com/images/ca9218e6da7f0880bc6568595de6355d_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/0677b34198075194057d208e53f1ca95_1344x1195.jpg",
            "http://wpstatic.zuimeia.com/images/30c87318c07a7b86214464b01871b2ba_1596x1419.jpg",
            "http://wpstatic.zuimeia.com/images/df2cfe97b32d85c8407c50b489864218_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/7ddd129392ddf6143817834414600e6e_1526x1356.jpg",
            "http://wpstatic.zuimeia.com/images/e34327b81a8b771a6530d19df496d795_1528x1358.jpg",
            "http://wpstatic.zuimeia.com/images/301ab96ca9a8b019c0193212a23a3f3f_1336x1187.jpg",
            "http://wpstatic.zuimeia.com/images/74163bc5ceff721c79af21c1c3a5c1f2_1266x1125.jpg",
            "http://wpstatic.zuimeia.com/images/f4b15a820475a7cbcdb0833e9ae87680_1536x1365.jpg",
            "http://wpstatic.zuimeia.com/images/c0e4f73f088f4cbfd2a1a866f9a6c670_1433x1274.jpg",
            "http://wpstatic.zuimeia.com/images/30d8b4f4c6efa5f3fd9effc63d5ebe8c_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/958327ad96737b55298ab901bc1b55e3_1426x1267.jpg",
            "http://wpstatic.zuimeia.com/images/d4edfa7ce002a002b59d2f5e11e56a94_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/c2f5e477bb8e1d116d2408abbd7cccea_1426x1267.jpg",
            "http://wpstatic.zuimeia.com/images/935dee5d4c8d2da77a030fddb896afe7_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/393ed790dcbc06b5f711f1e764ab1bff_1519x1350.jpg",
            "http://wpstatic.zuimeia.com/images/c186a8b31c9a51a67bccb6cfcead7092_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/ad99eefbc64e030a157bf8183f0facff_1828x1625.jpg",
            "http://wpstatic.zuimeia.com/images/ccd3cc0bdc6abeab05e8f8b607923c66_1387x1233.jpg",
            "http://wpstatic.zuimeia.com/images/bc91302b9e047211d0f390453f196b9c_1346x1196.jpg",
            "http://wpstatic.zuimeia.com/images/ad6683cbf24d3338cbdd8e119c10d8b4_1437x1277.jpg",
            "http://wpstatic.zuimeia.com/images/92c51d9ef85e2b5945df630363222e7f_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/02cda1bab804f53d440992a6ba73366c_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/4c3470b1e92aeb7ca285b174fe258b33_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/49871523a2270db69d1dc3b00c62e26c_1266x1125.jpg",
            "http://wpstatic.zuimeia.com/images/4bd70ccdc542f2906a18e26143288cd0_1567x1393.jpg",
            "http://wpstatic.zuimeia.com/images/9638be123bcbf8744ed6b1e763922aa2_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/b8db736c27f4ec70e3f5a1692c6ee562_2158x1918.jpg",
            "http://wpstatic.zuimeia.com/images/67f2a72f389c042e063e1a7f47304522_1408x1251.jpg",
            "http://wpstatic.zuimeia.com/images/c03c41c54a47c5c518e522f8c72b2c56_1152x1024.jpg",
            "http://wpstatic.zuimeia.com/images/29aee3e76db92dd6ae4a31cca4ceffaf_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/94dca26a4f81160ccfa020ef1a5a744e_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/c40318225ed90c0e403cecddcee381be_1436x1277.jpg",
            "http://wpstatic.zuimeia.com/images/24cdfa5df29cbaece8572567e75c3bf1_2880x2560.jpg",
            "http://wpstatic.zuimeia.com/images/21cdde014ca170da9d6565b14478b2e7_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/736b33bb291706943ea286f5737540cc_1438x1278.jpg",
            "http://wpstatic.zuimeia.com/images/e36b228f84d7c6050efd17dd720725cc_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/dbfb9f93d2478892e191c81abce42cdd_1140x1013.jpg",
            "http://wpstatic.zuimeia.com/images/69f4722eef482167fa4b97321e25eb06_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/a0b8ccd7f9948fc7fbf19687e31eee54_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/888158f4ccefc49a2b06df0c5564d6dd_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/f23c7079941505081dc1ac14027e6412_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/9c4c4b8954b255dc6e9c23b0d114bdad_2048x1820.jpg",
            "http://wpstatic.zuimeia.com/images/cdd0a6a86d48e6e83dc5245f7e952e8d_2160x1920.jpg",
            "http://wpstatic.zuimeia.com/images/ae85e2c02d89c0a73e81156d59e00513_1730x1538.jpg",
            "http://wpstatic.zuimeia.com/images/f7b7e6ffe977b3568671d5a33d7493b8_2160x1920.jpg",
            "http://wpstatic.zuimeia.com/images/1ada25bf776e879210a20a080627420f_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/441666e1fb3478ca90aa1ae6c5dcbb7b_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/d45aceeb33fc93da3b2df8869fd3f4dc_1800x1600.jpg",
    };
    /**
     * FONTS_WEEK, FONTS_DATE and FONTS_TIME give locker i its three font asset paths at index i.
     */
    public static final String[] FONTS_WEEK = new String[]{
            "fonts/Helvetica_LT_33_Thin_Extended.ttf",
            "fonts/ITC_Avant_Garde_CE_Gothic_Book.ttf",
            "fonts/ITCAvantGardeStd-Md.otf",
            "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf"
    };

    public static final String[] FONTS_DATE = new String[]{
            "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf",
            "fonts/ITC_Avant_Garde_CE_Gothic_Book.ttf",
            "fonts/ITCAvantGardeStd-Md.otf",
            "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf"
    };
    public static final String[] FONTS_TIME = new String[]{
            "fonts/Helvetica_LT_33_Thin_Extended.ttf",
            "fonts/ITC_Avant_Garde_CE_Gothic_Book.ttf",
            "fonts/Haettenschweiler_number_with_am_pm.ttf",
            "fonts/Helvetica_LT_33_Thin_Extended.ttf"
    };

    static {
        // The bound 4 matches the lengths of LAYOUT_RES and the font arrays. A larger bound would
        // throw ArrayIndexOutOfBoundsException while the class loads.
        for (int i = 0; i < 4; i++) {
            addLockerItem(createLockerItem(i));
        }
        // Runs on first use of the class, so App.getContext() must already return a context by
        // then.
        PromotionUtils.init(App.getContext());
    }

    private static void addLockerItem(ViewInfo item) {
        LOCKERS.add(item);
    }

    private static void addWallpaperItem(ViewInfo item) {
        WALLPAPERS.add(item);
    }

    /**
     * Locker items take their index as the first value, the same number that getLockScreen later
     * uses to pick them, plus the HILOCKER promotion and an empty background URL.
     */
    private static ViewInfo createLockerItem(int position) {
        return new ViewInfo(position,
                LAYOUT_RES[position],
                Promotion.PROMOTION_HILOCKER,
                R.drawable.locker,
                "",
                FONTS_WEEK[position],
                FONTS_DATE[position],
                FONTS_TIME[position]);
    }

    /**
     * Every wallpaper item carries the currently stored lock pattern along with the default layout
     * and fonts. position selects which drawn URL index from array to use.
     */
    private static ViewInfo createWallpaperItem(int position, SparseIntArray array) {
        int type = getLockPattern(App.getContext());
        // The first argument is the stored pattern rather than position, so all five items share
        // it.
        return new ViewInfo(type, LAYOUT_RES[0],
                Promotion.PROMOTION_WALLPAPER,
                R.drawable.locker,
                BG_URLS[array.valueAt(position)],
                "fonts/Helvetica_LT_33_Thin_Extended.ttf",
                "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf",
                "fonts/Helvetica_LT_33_Thin_Extended.ttf");
    }

    /**
     * Draws random indexes until five distinct ones are held. Keys are 0 to 4 in insertion order,
     * so valueAt(i) is the i-th pick. Example: draws of 7, 3, 7, 12, 0, 41 keep 7, 3, 12, 0, 41,
     * because indexOfValue rejects the repeated 7.
     */
    public static List<ViewInfo> getWallpapers() {
        SparseIntArray array = new SparseIntArray(5);
        Random random = new Random();
        while (array.size() < 5) {
            int num = random.nextInt(BG_URLS.length);
            if (array.indexOfValue(num) == -1) {
                array.put(array.size(), num);
            }
        }
        // Clearing first keeps the list at exactly five items on repeated calls.
        WALLPAPERS.clear();
        for (int i = 0; i < 5; i++) {
            addWallpaperItem(createWallpaperItem(i, array));
        }
        return WALLPAPERS;
    }


    public static List<ViewInfo> getLockers() {
        return LOCKERS;
    }

    /**
     * The stored pattern indexes LOCKERS, so it must be 0 to 3. A non-empty stored URL turns the
     * result into a wallpaper item with that background; otherwise the result is marked HILOCKER.
     */
    public static ViewInfo getLockScreen(Context context) {
        ViewInfo viewInfo = new ViewInfo(getLockers().get(getLockPattern(context)));
        if (isWallpaperBg(context)) {
            viewInfo.promotionType = Promotion.PROMOTION_WALLPAPER.ordinal();
            viewInfo.mBackgroundUrl = getWallpaper(context);
        } else {
            viewInfo.promotionType = Promotion.PROMOTION_HILOCKER.ordinal();
        }
        return viewInfo;
    }

    protected static SharedPreferences getLockPreference(Context context) {
        // All settings live in the private preference file "locker", under keys LOCK_PATTERN
        // (default 0) and bg_path (default empty).
        return context.getSharedPreferences("locker", Context.MODE_PRIVATE);
    }

    public static int getLockPattern(Context context) {
        return getLockPreference(context).getInt("LOCK_PATTERN", 0);
    }

    public static void setLockPattern(Context context, int pattern) {
        // commit() writes synchronously on the calling thread before returning.
        getLockPreference(context).edit().putInt("LOCK_PATTERN", pattern).commit();
    }

    public static void setWallpaper(Context context, String bgURL) {
        getLockPreference(context).edit().putString("bg_path", bgURL).commit();
    }

    public static String getWallpaper(Context context) {
        return getLockPreference(context).getString("bg_path", "");
    }

    /**
     * An empty or unset bg_path means no wallpaper background, which is the state setLockScreenBg
     * leaves after a HILOCKER item.
     */
    public static boolean isWallpaperBg(Context context) {
        return !TextUtils.isEmpty(getWallpaper(context));
    }

    /**
     * A null item leaves the preference unchanged. A HILOCKER item clears the stored URL; any
     * other type stores its mBackgroundUrl, which getLockScreen then applies.
     */
    public static void setLockScreenBg(Context context, ViewInfo viewInfo) {
        if (viewInfo != null) {
            if (viewInfo.promotionType == Promotion.PROMOTION_HILOCKER.ordinal()) {
                //HiLocker
                setWallpaper(context, "");
            } else {
                setWallpaper(context, viewInfo.mBackgroundUrl);
            }
        }
    }

    /**
     * promotionType holds these as ordinal ints, so reordering the constants changes what the
     * existing comparisons match.
     */
    public enum Promotion {
        PROMOTION_WALLPAPER,
        PROMOTION_HILOCKER
    }
}
