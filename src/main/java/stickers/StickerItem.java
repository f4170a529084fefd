/*
 * A plain mutable pair that StickerChooserAdapter.setData reads to decide which positions to mark.
 */
package stickers;

/** One picked sticker: its category (group position) and its index in that group. */
public class StickerItem {
    public int category;
    public int index;
}
