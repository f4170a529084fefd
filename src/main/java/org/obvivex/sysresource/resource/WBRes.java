package org.obvivex.sysresource.resource;

import java.io.Serializable;

/**
 * A named resource (template, background, sticker ...) and where its icon lives.
 */
public class WBRes implements Serializable {

    /** Where a resource's files are: app resources, bundled assets, a downloaded copy, or only online. */
    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE
    }

    private String name;
    private LocationType iconType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }
}
