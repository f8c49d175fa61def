/*
 * A State for the keyboard package that keeps the inherited no-op action, leaving the follow-up to
 * the caller.
 */
package com.zalrara.thememodule.state;

public class EmptyState extends State {
    public EmptyState(String imePkgName) {
        super(imePkgName);
    }
}
