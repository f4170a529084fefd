/*
 * Immutable record built from one item tag. A field is null when its attribute was missing, and
 * nothing here checks the values.
 */
package puzzle;

/**
 * An extra file a template needs (a font, an image): where to download it and where it goes.
 */
public class PuzzleItem {

    private final String url;
    private final String fileName;
    private final String fileDir;

    public PuzzleItem(String url, String fileName, String fileDir) {
        this.url = url;
        this.fileName = fileName;
        this.fileDir = fileDir;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }
}
