/*
 * PhotoLoader calls this once per load with the albums, or with null.
 */
package photoloader;

/**
 * Receives the albums on the main thread.
 */
public interface PhotoLoadListener {
    void onLoaded(AlbumData albumData);
}
