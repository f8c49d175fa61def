/*
 * Works out which setup step the user still needs for a supported keyboard app and returns it as a
 * State object. A single shared instance keeps a priority-ordered list of candidate keyboards.
 * getState fills in defaults when that list is empty and narrows it through KeyboardSupportHelper.
 * It then picks a target package: the active IME if listed and installed, else the first installed
 * entry, else a preload IME, else it asks to enable or install one. The target must pass a
 * minimum-version check and an active-IME check before a ready state for the build flavor is
 * returned.
 */
package com.zalrara.thememodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;

import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.helper.KeyboardSupportHelper;
import com.zalrara.thememodule.models.KeyboardInfo;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.EmptyState;
import com.zalrara.thememodule.state.InactiveState;
import com.zalrara.thememodule.state.LowVersionState;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.SoundReadyState;
import com.zalrara.thememodule.state.State;
import com.zalrara.thememodule.state.StickerReadyState;
import com.zalrara.thememodule.state.ThemeReadyState;
import com.zalrara.thememodule.utils.PackageUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImeStateManager {

    /**
     * Kept in descending priority order; getState swaps in the defaults when it is null or empty
     * and then replaces it with the filtered list, so changes persist across calls.
     */
    private List<KeyboardInfo> keyboardInfos;

    private static ImeStateManager sInstance;

    private static boolean filtered = false;

    public static synchronized ImeStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImeStateManager();
        }
        return sInstance;
    }

    private ImeStateManager() {
    }

    /**
     * The caller's list itself is stored and sorted in place, so the caller sees the new order;
     * null or one-entry lists are kept as given.
     */
    public void setKeyboardInfos(List<KeyboardInfo> keyboardInfos) {
        this.keyboardInfos = keyboardInfos;
        if (this.keyboardInfos != null && this.keyboardInfos.size() >= 2) {
            Collections.sort(this.keyboardInfos,
                    new Comparator<KeyboardInfo>() {
                        @Override
                        public int compare(KeyboardInfo lhs, KeyboardInfo rhs) {
                            int res = 0;
                            // Inverted comparison puts higher priority first: priorities 3, 6, 1
                            // sort to 6, 3, 1, and equal priorities keep their input order since
                            // Collections.sort is stable.
                            if (lhs.priority > rhs.priority) {
                                res = -1;
                            } else if (lhs.priority < rhs.priority) {
                                res = 1;
                            }
                            return res;
                        }
                    });
        }
    }

    public State getState(Context context) {

        if (keyboardInfos == null || keyboardInfos.size() == 0) {
            setDefaultKeyboardInfos();

        }
        // Filtering runs on every call and its result replaces the stored list, so a list that
        // filters down to nothing yields EmptyState.
        filterKeyboards(context);
        if (keyboardInfos == null || keyboardInfos.isEmpty()) {
            return new EmptyState("");
        }
        // 获取当前设置中的输入法
        String activePakName = PackageUtils.getActivatedIMEPackageName(context);
        String defaultPackageName = null;
        // 取第一个已安装的指定输入法，若当前启用的输入法在列表中则优先取它
        Iterator<KeyboardInfo> keyboardIter = keyboardInfos.iterator();
        while (keyboardIter.hasNext()) {
            KeyboardInfo keyboardInfo = keyboardIter.next();
            // 判断该输入法是否安装过且服务器特殊处理情况
            if (PackageUtils.isPackageInstalled(context, keyboardInfo.packageName)) {
                // Outside theme builds the lite package is passed over even when installed or
                // active.
                if (!ThemeBuildConfig.isTHEME() && keyboardInfo.packageName.equals
                        (ImeVersionConfig.LITE_PKG_NAME)) {
                    continue;
                }
                // The first installed entry in list order is the fallback target.
                if (defaultPackageName == null) {
                    defaultPackageName = keyboardInfo.packageName;
                }
                // An installed active IME wins over that fallback: with A and B listed and
                // installed and B active, B is chosen.
                if (keyboardInfo.packageName.equals(activePakName)) {
                    defaultPackageName = keyboardInfo.packageName;
                    break;
                }
            }
        }

        if (defaultPackageName == null) {
            // No listed keyboard is installed; an active preload IME is targeted even though it is
            // not in the list.
            if (isPreloadPkg(activePakName)) {
                defaultPackageName = activePakName;
            } else {
                // 查找Android IME中是否有预置或默认的输入法
                String hitInputPkgName;
                List<InputMethodInfo> imes = PackageUtils.getIMEList(context);
                hitInputPkgName = "";
                if (imes != null) {
                    hitInputPkgName = PackageUtils.getHitIMEPreloadPkgName(context,
                            imes);
                }
                // 预置或默认输入法都未找到时，若有未启用的输入法则引导开启
                if (TextUtils.isEmpty(hitInputPkgName)) {
                    String unEnabledImePkgName = PackageUtils
                            .getUnEnabledImePkgName(context);
                    if (!TextUtils.isEmpty(unEnabledImePkgName)) {
                        return new InactiveState(unEnabledImePkgName);
                    }

                    // 都没有安装，则引导安装优先级最高的输入法
                    return new NotInstalledState(keyboardInfos.get(0).packageName);
                }
                defaultPackageName = hitInputPkgName;
            }
        }


        // 判断该版本输入法是否满足最低要求
        if (PackageUtils.getPackageVersion(context, defaultPackageName) < ImeVersionConfig
                .getSupportVersion(defaultPackageName)) {
            return new LowVersionState(defaultPackageName);
        }

        // A preload hit from the IME list need not be the active IME, so it can end here as
        // InactiveState.
        if (!defaultPackageName.equals(activePakName)) {
            return new InactiveState(defaultPackageName);
        }
        // Flavors are checked in order, so THEME wins if several flags are set; with none set the
        // result is EmptyState(null).
        if (ThemeBuildConfig.isTHEME()) {
            return new ThemeReadyState(defaultPackageName);
        } else if (ThemeBuildConfig.isEMOJI()) {
            return new EmojiReadyState(defaultPackageName);
        } else if (ThemeBuildConfig.isSTICKER()) {
            return new StickerReadyState(defaultPackageName);
        } else if (ThemeBuildConfig.isSOUND()) {
            return new SoundReadyState(defaultPackageName);
        } else {
            return new EmptyState(null);
        }
    }


    /**
     * KIKA_PKG_NAME also matches the general pattern below, so it counts as a preload package.
     */
    public boolean isPreloadPkg(String pkgName) {
        return !TextUtils.isEmpty(pkgName) &&
                (ImeVersionConfig.PRELOAD_PKG_NAME1.equals(pkgName) ||
                        ImeVersionConfig.PRELOAD_PKG_NAME2.equals(pkgName) || ImeVersionConfig.PRELOAD_PKG_NAME3.equals(pkgName) ||
                        isGeneralPreloadPkg(pkgName));
    }


    private boolean isGeneralPreloadPkg(String pkgName) {
        // Matches names such as "com.qisiemoji.inputmethod" or "com.x.qisiemoji.inputmethod": a
        // "com." prefix plus that suffix.
        return !TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.") && pkgName.endsWith("qisiemoji.inputmethod");
    }

    private void filterKeyboards(Context context) {
        Log.e("ImeStateManager", "filterKeyboards  " + !filtered);
        Log.e("ImeStateManager", "filterKeyboards  " + !filtered);
        KeyboardSupportHelper keyboardSupportHelper = new KeyboardSupportHelper(keyboardInfos);
        keyboardInfos = keyboardSupportHelper.filter(context);
        Log.e("ImeStateManager", "filterKeyboards  " + keyboardInfos.size());

    }

    /**
     * Discards any list passed to setKeyboardInfos. Priority is length minus index: in Kika/Pro
     * builds KIKA gets 6 and IKEY_LITE 1, otherwise IKEY gets 2 and IKEY_LITE 1.
     */
    private void setDefaultKeyboardInfos() {
        filtered = false;
        Log.e("ImeStateManager", "new keyboards Info");
        String[] packagesKikaOrPro = null;
        String[] packagesLite = null;
        if (ThemeBuildConfig.isKikaOrPro()) {
            packagesKikaOrPro = new String[]{
                    ImeVersionConfig.KIKA_PKG_NAME,
                    ImeVersionConfig.PRO_PKG_NAME,
                    ImeVersionConfig.IKEY_PKG_NAME,
                    ImeVersionConfig.INDIA_PKG_NAME,
                    ImeVersionConfig.LITE_PKG_NAME,
                    ImeVersionConfig.IKEY_LITE_PKG_NAME,
            };
        } else {
            packagesLite = new String[]{
                    ImeVersionConfig.IKEY_PKG_NAME,
                    ImeVersionConfig.IKEY_LITE_PKG_NAME,
            };
        }

        String preferredPackages[] = packagesKikaOrPro != null ? packagesKikaOrPro : packagesLite;

        // earlier entries get higher priority
        keyboardInfos = new LinkedList<>();
        for (int i = 0; i < preferredPackages.length; ++i) {
            KeyboardInfo item = new KeyboardInfo();
            item.priority = preferredPackages.length - i;
            item.packageName = preferredPackages[i];
            keyboardInfos.add(item);
        }
    }

    /**
     * Resets the stored list to the defaults first, losing any filtered or caller-set list. Each
     * matching package from getIMEList is followed by a comma, e.g.
     * "com.emoji.ikeyboard,com.guli.inputmethod,"; with no match the result is empty.
     */
    public String getKikaIMEName(Context context) {
        setDefaultKeyboardInfos();
        StringBuilder imeName = new StringBuilder("");
        List<InputMethodInfo> imes = PackageUtils.getIMEList(context);
        if (imes != null && !imes.isEmpty()) {
            for (InputMethodInfo imi : imes) {
                if (!TextUtils.isEmpty(imi.getPackageName())) {
                    for (KeyboardInfo keyboardInfo : keyboardInfos) {
                        if (imi.getPackageName().equals(keyboardInfo.packageName)) {
                            imeName.append(imi.getPackageName()).append(",");
                        }
                    }
                    // KIKA is excluded because it matches isPreloadPkg and, in Kika/Pro builds,
                    // the loop above already appended it; no other default fits the preload names,
                    // so no package is added twice.
                    if (!ImeVersionConfig.KIKA_PKG_NAME.equals(imi.getPackageName()) && isPreloadPkg(imi.getPackageName())) {
                        imeName.append(imi.getPackageName()).append(",");
                    }
                }
            }
        }
        return imeName.toString();
    }

}
