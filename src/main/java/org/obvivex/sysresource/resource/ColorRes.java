/*
 * Stores a colour resource id and resolves it through the context on each getColor call;
 * setContext must be called first.
 */
package org.obvivex.sysresource.resource;

/**
 * A plain colour resource. It is given a colour resource id and answers the colour it stands for.
 */
public class ColorRes extends WBRes {
    private int colorId;

    public void setColor(int colorId) {
        this.colorId = colorId;
    }

    public int getColor() {
        return context.getResources().getColor(colorId);
    }
}
