/*
 * A serializable holder of a single path string, which stays null until setPath is called.
 */
package org.obvivex.sysutillib.media;

import java.io.Serializable;

/**
 * A media file known by its path on storage.
 */
public class MediaItemRes implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
