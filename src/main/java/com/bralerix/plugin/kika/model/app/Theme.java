/*
 * A theme's name and icon, both kept as plain strings.
 */
package com.bralerix.plugin.kika.model.app;

public class Theme {
    public String name;
    public String icon;
}
