/*
 * A marker State whose action stays the inherited no-op; the caller decides what follows.
 */
package com.zalrara.thememodule.state;

public class LowVersionState extends State {
    public LowVersionState(String imePkgName) {
        super(imePkgName);
    }
}
