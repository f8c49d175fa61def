package com.zalrara.thememodule.models;

/**
 * One supported keyboard: its package and its priority (higher is preferred).
 */
public class KeyboardInfo {
    /**
     * Filled by Gson from JSON keys of the same names. A missing priority stays 0.
     */
    public String packageName;
    public int priority;
}
