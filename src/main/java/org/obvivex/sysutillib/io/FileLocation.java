package org.obvivex.sysutillib.io;

/**
 * Where a file set is read from: the app's assets or external storage.
 */
public enum FileLocation {
    /**
     * Holds just two constants, so a file set comes from one of only two sources.
     */
    ASSERT, SDCARD
}
