/*
 * Groups photos by bucket id in one pass through a LinkedHashMap, so the order of albums and of
 * photos within each album follows the input list. Every album list holds at least one photo, and
 * items with a null bucket id share one album.
 */
package photoloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * The photos grouped into albums by bucket id, in the order the albums first appear.
 */
public class AlbumData {

    private final List<List<ImageMediaItem>> albums = new ArrayList<>();

    public AlbumData(List<ImageMediaItem> items) {
        Map<String, List<ImageMediaItem>> byBucket = new LinkedHashMap<>();
        for (ImageMediaItem item : items) {
            List<ImageMediaItem> album = byBucket.get(item.getBucketId());
            if (album == null) {
                album = new ArrayList<>();
                byBucket.put(item.getBucketId(), album);
            }
            album.add(item);
        }
        albums.addAll(byBucket.values());
    }

    public List<List<ImageMediaItem>> getAlbums() {
        return albums;
    }
}
