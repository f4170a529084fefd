/*
 * Extracts a zip archive into a folder entry by entry, copying each file's bytes through one
 * shared 8 KB buffer. Each entry path is resolved against the destination and compared by
 * canonical path, so nothing is written outside it.
 */
package archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class ZipUtils {

    /**
     * Extracts every entry of zipPath under destDir. Entries that would land outside destDir are
     * skipped. Returns false when the zip cannot be read.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        // The folder is made before the zip is opened, so it exists even when the archive then
        // fails to open.
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator makes a sibling folder such as dest-other fail the prefix
            // test. An entry that resolves to destDir itself also fails the test and is skipped.
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so this loop copies exactly one entry.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
