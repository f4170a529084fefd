/*
 * An immutable record of one background material: its name, its content path, whether that path is
 * a folder, and its extra values.
 */
package material;

/**
 * A downloaded background material: its name, the folder that holds its numbered entries, and the
 * extra values stored with it (the first one, "1", asks for tiled images).
 */
public class BgItem {
    private final String name;
    private final String contentFilePath;
    private final boolean folder;
    /**
     * The caller's array is kept as given, so changes made to it later show through
     * getExtraValues.
     */
    private final Object[] extraValues;

    public BgItem(String name, String contentFilePath, boolean folder, Object[] extraValues) {
        this.name = name;
        this.contentFilePath = contentFilePath;
        this.folder = folder;
        this.extraValues = extraValues;
    }

    public String getName() {
        return name;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * Returns the same array that was stored, not a copy.
     */
    public Object[] getExtraValues() {
        return extraValues;
    }
}
