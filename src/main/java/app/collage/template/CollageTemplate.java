/*
 * A plain holder for one collage layout: the inherited image resource gives its asset, and the
 * setters store frame widths, corner radius, list position and cells with no checks or derived
 * values.
 */
package app.collage.template;

import org.obvivex.sysresource.resource.WBImageRes;

import java.util.List;

import collage.CollageCell;

/** A collage template: its cells on the 3060 grid, frame widths, corner radius and list index. */
public class CollageTemplate extends WBImageRes {
    private int outFrameWidth;
    private int innerFrameWidth;
    private int frameWidth;
    private int roundRadius;
    private int index;
    private List<CollageCell> collageInfo;

    public int getOutFrameWidth() {
        return outFrameWidth;
    }

    public void setOutFrameWidth(int outFrameWidth) {
        this.outFrameWidth = outFrameWidth;
    }

    public int getInnerFrameWidth() {
        return innerFrameWidth;
    }

    public void setInnerFrameWidth(int innerFrameWidth) {
        this.innerFrameWidth = innerFrameWidth;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in the template; null until
     * setCollageInfo is called.
     */
    public List<CollageCell> getCollageInfo() {
        return collageInfo;
    }

    public void setCollageInfo(List<CollageCell> collageInfo) {
        this.collageInfo = collageInfo;
    }

    /** The template's image is its asset file. */
    public void setImage(String fileName) {
        // Only the image file name is set; the location type is left to whoever builds the
        // template.
        setImageFileName(fileName);
    }
}
