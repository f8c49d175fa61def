package com.bralerix.plugin;

/**
 * The start of the app as the README's launcher runs it: splash, then the main screen with its
 * Activate button.
 */
public class AppStartTest extends StartApp {
}
