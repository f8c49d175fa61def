/*
 * A marker State holding the keyboard package; its action does nothing, so the caller acts on it.
 */
package com.zalrara.thememodule.state;

public class NotInstalledState extends State {
    public NotInstalledState(String imePkgName) {
        super(imePkgName);
    }
}
