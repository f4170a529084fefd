/*
 * Holds one sticker category: a cover image, the list of images in it, and integer flags and
 * limits taken from server data (new, hot, recommended, sort order, minimum and maximum app
 * version). StickerManager fills it through the setters and reads the version limits when
 * filtering groups.
 */
package photo.media;

import com.miribex.fotocollage.manager.resource.sticker.ImageRes;

import java.util.List;

public class StickerGroup {
    private ImageRes cover;
    private List<ImageRes> items;
    private int isNew;
    private int isHot;
    private int rec;
    private int sortNum;
    private int maxVersion;
    private int minVersion;


    /**
     * Returns null instead of throwing when items is unset or index is at or past the end of the
     * list.
     */
    public ImageRes getItem(int index) {
        if (items != null && items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Treats unset items as an empty group, so callers can loop up to getItemCount without a null
     * check.
     */
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public ImageRes getCover() {
        return cover;
    }

    public int getRec(){
        return  rec;
    }
    public int getMaxVersion(){
        return  maxVersion;
    }
    public int getMinVersion(){
        return  minVersion;
    }
    public int getSortNum(){
        return  sortNum;
    }

    public void setCover(ImageRes cover) {
        this.cover = cover;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getItem and
     * getItemCount.
     */
    public void setItems(List<ImageRes> items) {
        this.items = items;
    }

    public void setHot(int hot) {
        isHot = hot;
    }

    public void setNew(int aNew) {
        isNew = aNew;
    }

    public void setRec(int aRec) {
        rec = aRec;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
