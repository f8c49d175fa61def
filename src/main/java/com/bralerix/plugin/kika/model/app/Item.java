/*
 * A recommended app entry, Serializable so it can travel in an intent extra.
 */
package com.bralerix.plugin.kika.model.app;

import java.io.Serializable;

/**
 * One recommended app.
 */
public class Item implements Serializable {
    public String name;
    public String image;
    public String pkgName;
    public String downloadUrl;
}
