/*
 * Holds one shared static path. MagStorage.rootDir copies it when that class loads, and it stays
 * null until assigned.
 */
package magazine;

/** Where the magazine materials live; the Application sets rootPath at start. */
public class MagazineConfig {
    public static String rootPath;
}
