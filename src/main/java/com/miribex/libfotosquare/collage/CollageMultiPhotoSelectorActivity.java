/*
 * Photo picker for collages that limits the selection to a count passed in the intent and shares
 * the chosen items through the static SelectedImages.items list. onCreate reads the count and,
 * when a first image uri is supplied and slot 0 of that list is null, turns the uri into a media
 * item with a MediaStore query. File uris are looked up by path and content uris by the number at
 * their end. onResume gives the shared list to the selector. onSelectionDone returns the picked
 * uri strings under "uris", replaces the shared list with the picked items and finishes with
 * result code 514.
 */
package com.miribex.libfotosquare.collage;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import selection.SelectedImages;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.MultiPhotoSelectorActivity;

public class CollageMultiPhotoSelectorActivity extends MultiPhotoSelectorActivity {

    static String TAG = "CollageMultiPhotoSelectorActivity";

    @Override
    public void onSelectionDone(List<android.net.Uri> uris, List<ImageMediaItem> images) {
        // Each uri is turned into its string form in order, so index i in "uris" matches
        // uris.get(i).
        ArrayList<String> paths = new ArrayList<String>();
        Intent intent = new Intent();
        
        for (int i = 0; i < uris.size(); i++) {
            paths.add(uris.get(i).toString());
        }                                                             
        
        intent.putStringArrayListExtra("uris", paths);
        // Clearing before addAll leaves the shared list holding exactly this selection, which
        // onResume passes back to the selector the next time it resumes.
        SelectedImages.items.clear();
        SelectedImages.items.addAll(images);
        // Result code 514 marks a finished selection, and code that reads the result has to test
        // for this value.
        setResult(514, intent);
        finish();
    }

    /**
     * Looks up one image by its MediaStore _ID and returns the first matching row as an item. It
     * returns null when no row matches, and also null, after logging, when the query throws.
     */
    public ImageMediaItem getImageById(int id) {
        ImageMediaItem imageItem = null;

        String order = null;

        Cursor myCursor = null;

        try {
            ContentResolver cr = getContentResolver();
            String[] imageColumns = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
            // id is an int, so the selection built by joining strings reads, for example, "(_id =
            // 42)".
            String where = "(" + MediaStore.Images.Media._ID + " = " + id + ")";
            myCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, where, null, order);
            // moveToFirst is false on an empty cursor, which leaves imageItem null; only the first
            // row is read.
            if (myCursor != null && myCursor.moveToFirst()) {
                int idCol = myCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                // getColumnIndex returns -1 instead of throwing when the column is absent, unlike
                // the OrThrow lookups around it.
                int bucketIdCol = myCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameCol = myCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int pathCol = myCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int dateCol = myCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int orientationCol = myCursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                imageItem = new ImageMediaItem();
                imageItem.setId(myCursor.getString(idCol));
                imageItem.setBucketId(myCursor.getString(bucketIdCol));
                imageItem.setBucketDisplayName(myCursor.getString(bucketNameCol));
                imageItem.setPath(myCursor.getString(pathCol));
                imageItem.setDateAdded(myCursor.getLong(dateCol));
                imageItem.setOrientation(myCursor.getInt(orientationCol));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Read images db failed" + ex.getMessage());
            return null;
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // the catch.
            if (myCursor != null) {
                myCursor.close();
            }
        }
        return imageItem;

    }

    /**
     * Same lookup as getImageById, but keyed on the DATA file path. The path is bound to the ?
     * placeholder, so its characters are matched literally.
     */
    public ImageMediaItem getImageByPath(String path) {
        ImageMediaItem imageItem = null;

        String order = null;

        Cursor myCursor = null;

        try {
            ContentResolver cr = getContentResolver();
            String[] imageColumns = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED
            };
            String where = "(" + MediaStore.Images.Media.DATA + " = ?)";
            myCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, where, new String[]{path}, order);
            if (myCursor != null && myCursor.moveToFirst()) {
                int idCol = myCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int bucketIdCol = myCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameCol = myCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int pathCol = myCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int dateCol = myCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int orientationCol = myCursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                imageItem = new ImageMediaItem();
                imageItem.setId(myCursor.getString(idCol));
                imageItem.setBucketId(myCursor.getString(bucketIdCol));
                imageItem.setBucketDisplayName(myCursor.getString(bucketNameCol));
                imageItem.setPath(myCursor.getString(pathCol));
                imageItem.setDateAdded(myCursor.getLong(dateCol));
                imageItem.setOrientation(myCursor.getInt(orientationCol));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Read images db failed" + ex.getMessage());
            return null;
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
        return imageItem;

    }

    public CollageMultiPhotoSelectorActivity() {

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the selector shows the current shared list, including a slot 0
        // that onCreate filled.
        setSelectedImages(SelectedImages.items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        int count = 0;
        // If the extras or the key are missing, count stays at 0.
        if ((extras != null) && (extras.containsKey("RequestAddPictureCount"))) {
            count = extras.getInt("RequestAddPictureCount");
        }
        // Counts outside 1 to 9, including the default 0, call finish.
        if (count <= 0 || count > 9) {
            finish();
        }
        setMaxCount(count);
        
        // The first image is resolved only when slot 0 of the shared list exists and is still
        // null, so an item already in that slot is never replaced.
        if (intent.hasExtra("firstBitmapPath") == true){
            Uri firstBitmapPath = (Uri)intent.getParcelableExtra("firstBitmapPath");
            if (firstBitmapPath != null){
                String scheme = firstBitmapPath.getScheme();
                if (scheme != null){
                    // A file uri carries a filesystem path, which is what the DATA column that
                    // getImageByPath compares against holds.
                    if (scheme.equalsIgnoreCase("file")){

                        final String filePath = firstBitmapPath.getPath();

                        if (SelectedImages.items.size() > 0
                            && SelectedImages.items.get(0) == null) {
                            ImageMediaItem item = getImageByPath(filePath);
                            if (item != null) {
                                SelectedImages.items.set(0, item);
                    }
                        }
                    }
                    else if (scheme.equalsIgnoreCase("content")){ 
                        if (SelectedImages.items.size() > 0 && SelectedImages.items.get(0) == null) {
                        // The media id is the last path segment of the content uri.
                        String uriString = firstBitmapPath.toString();
                        int lastIndex = -1, index = 0;
                        // index++ steps past each slash found, so indexOf does not return the same
                        // slash again.
                        while ((index = uriString.indexOf('/', index)) >= 0) {
                            lastIndex = index++;
                        }
                        // lastIndex is still -1 only when the uri string contains no slash at all.
                        if (lastIndex != -1) {
                            lastIndex++;
                            String result = uriString.substring(lastIndex);
                            try {
                                int idInt = Integer.parseInt(result);
                                ImageMediaItem item = getImageById(idInt);
                                if (item != null) {
                                    SelectedImages.items.set(0, item);
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, "parseInt failed" + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }

                    }
                }
            }
        }
        
      }
}
