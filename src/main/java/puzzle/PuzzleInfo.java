/*
 * The fields are package-private so PuzzleInfoParser can fill the template directly, starting from
 * defaults of 600×800 on white. resPath and location are not read from the XML; callers set them
 * afterwards through the setters. The getters return the live lists, so changes made through them
 * alter this template.
 */
package puzzle;

import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysutillib.io.FileLocation;

/**
 * A magazine template as read from its PuzzleInfo.xml: the page size, its background colour and
 * optional background/foreground images, the photo slots (each a rect in page pixels with an
 * optional mask image), its text blocks and the extra files it needs. Image names are relative to resPath.
 */
public class PuzzleInfo {

    /** One photo slot: its rect on the page and its mask image name (or null). */
    public static class Slot {
        public final RectF rect;
        public final String mask;

        public Slot(RectF rect, String mask) {
            this.rect = rect;
            this.mask = mask;
        }
    }

    int width = 600;
    int height = 800;
    int backgroundColor = Color.WHITE;
    String background;
    String foreground;
    /**
     * Filled in tag order, so slot n is the nth photo tag.
     */
    final List<Slot> slots = new ArrayList<>();
    final List<PuzzleItem> items = new ArrayList<>();
    final List<TextPuzzlePiece> texts = new ArrayList<>();
    private String resPath;
    /**
     * Stays ASSERT until a setter changes it.
     */
    private FileLocation location = FileLocation.ASSERT;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackground() {
        return background;
    }

    public String getForeground() {
        return foreground;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    /**
     * Counts slots only; items and texts are not photos.
     */
    public int getPhotoCount() {
        return slots.size();
    }

    public List<PuzzleItem> getItems() {
        return items;
    }

    public List<TextPuzzlePiece> getTexts() {
        return texts;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public FileLocation getLocation() {
        return location;
    }

    public void setLocation(FileLocation location) {
        this.location = location;
    }

    public void setFileLocation(FileLocation location) {
        // Same as setLocation.
        setLocation(location);
    }
}
