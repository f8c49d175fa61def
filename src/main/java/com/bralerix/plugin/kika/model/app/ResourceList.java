/*
 * The list of recommended apps inside the server answer's data field.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class ResourceList {
    public List<Item> resourceList;
}
