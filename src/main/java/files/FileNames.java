/*
 * The name is built from the index alone; for example, index 3 gives "border_3.png".
 */
package files;

/** Names of the downloadable resource files. */
public class FileNames {
    /** The file name of the index-th online border. */
    public static String fileNameFor(int index) {
        return "border_" + index + ".png";
    }
}
