/*
 * Describes a frame as an image resource tagged with a border type. IMAGE is the only type and the
 * default, so getBorderType returns IMAGE unless setBorderType was given null.
 */
package org.obvivex.sysresource.border.res;

import org.obvivex.sysresource.resource.WBImageRes;

/** A frame drawn around a picture: an image frame, or one drawn by the border factory. */
public class WBBorderRes extends WBImageRes {
    public enum BorderType {
        IMAGE
    }

    private BorderType borderType = BorderType.IMAGE;

    public BorderType getBorderType() {
        return borderType;
    }

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }
}
