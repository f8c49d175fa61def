/*
 * Sends promotion analytics through Tracker using the application context from App, so
 * App.onCreate must have run first. Most methods take the page name from the caller. The three
 * icon and settings clicks always report under the lock screen page.
 */
package com.bralerix.plugin.event;

import com.bralerix.plugin.managers.App;
import com.common.track.Tracker;

/** Promotion analytics: the page is the event type, the action the event. */
public class PromotionEvent {
    /**
     * The event type used by clickIconSetting, clickPromotionIcon and clickSettings.
     */
    private static final String PAGE_LOCK_SCREEN = "PROMOTION_PAGE_LOCK_SCREEN";

    public static void show(String page) {
        Tracker.onEvent(App.getContext(), page, "show");
    }

    public static void openHilocker(String page) {
        Tracker.onEvent(App.getContext(), page, "open_hilocker");
    }

    public static void downloadHilocker(String page) {
        Tracker.onEvent(App.getContext(), page, "download_hilocker");
    }

    public static void clickPromotionItem(String page, int id) {
        // The item id is appended to the action, so id 7 gives click_item_7 and each item is
        // counted as its own event.
        Tracker.onEvent(App.getContext(), page, "click_item_" + id);
    }

    public static void clickIconSetting() {
        Tracker.onEvent(App.getContext(), PAGE_LOCK_SCREEN, "click_icon_setting");
    }

    public static void clickPromotionIcon() {
        Tracker.onEvent(App.getContext(), PAGE_LOCK_SCREEN, "click_promotion_icon");
    }

    public static void clickSettings() {
        Tracker.onEvent(App.getContext(), PAGE_LOCK_SCREEN, "click_settings");
    }

    public static void setWallpaper(String page) {
        Tracker.onEvent(App.getContext(), page, "set_wallpaper");
    }

    public static void openLockScreen(String page) {
        Tracker.onEvent(App.getContext(), page, "open_lock_screen");
    }

    public static void openWallpaper(String page) {
        Tracker.onEvent(App.getContext(), page, "open_wallpaper");
    }

    public static void downloadWallpaper(String page) {
        Tracker.onEvent(App.getContext(), page, "download_wallpaper");
    }
}
