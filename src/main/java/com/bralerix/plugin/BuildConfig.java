/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.bralerix.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  // Fields from build type: debug
  public static final boolean EMOJI = false;
  public static final boolean SHOW_AD = true;
  public static final boolean SOUND = false;
  public static final boolean STICKER = false;
}
