/*
 * The provider is registered under the "media" authority by install(), so MediaStore image uris
 * used through the returned resolver land here. add() fills rows, query() narrows to one row when
 * the uri ends in a number, and openFile() maps a row to a file on disk. Every method works on the
 * one in-memory table created in onCreate, which lives as long as the provider instance.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/** The "media" provider for tests: one SQLite images table that MediaStore queries run on, and files for saves. */
public class TestMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    public static ContentResolver install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, "media").getContext().getContentResolver();
    }

    /** Inserts a photo as the gallery would and returns its id. */
    public static long add(ContentResolver cr, String path, String bucketId, String bucketName, long date) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("bucket_id", bucketId);
        v.put("bucket_display_name", bucketName);
        v.put("date_added", date);
        // insert returns the given uri with the new row id appended, and parseId reads that id
        // back.
        return ContentUris.parseId(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
    }

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) makes an in-memory database, so each installed provider
        // starts empty.
        db = SQLiteDatabase.create(null);
        // The columns use MediaStore's image column names so that queries with the app's
        // projections run. orientation defaults to 0 for rows that add() inserts without it.
        db.execSQL("CREATE TABLE images(_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, orientation INTEGER DEFAULT 0, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, _display_name TEXT, mime_type TEXT, relative_path TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String id = rowId(uri);
        if (id != null) {
            // The id is inlined and the caller's selection is kept in parentheses, so args still
            // line up: .../media/5 with "bucket_id = ?" becomes "_id = 5 AND (bucket_id = ?)".
            selection = "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query("images", projection, selection, args, null, null, order);
    }

    /** The row id a uri names (content://media/.../images/media/ID), or null for the whole table. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts, so a table uri ending in "media" gives null.
        return last != null && last.matches("\\d+") ? last : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to whatever uri was passed; db.insert gives -1 on failure,
        // and that -1 is appended as it is.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes by the uri's last segment alone and ignores selection and args, so a table uri
        // ending in "media" deletes nothing.
        return db.delete("images", "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and always report 0 rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A row's bytes live in its _data file, or (saves through MediaStore give none) in a file of the cache. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // media_<id> in the cache dir is the default file. It is replaced by the row's _data path
        // when that row exists and has one.
        File file = new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment());
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id = ?", new String[]{uri.getLastPathSegment()},
                null, null, null)) {
            if (c.moveToFirst() && c.getString(0) != null) {
                file = new File(c.getString(0));
            }
        }
        // parseMode turns mode strings such as "r" or "rw" into flags; opening a file that is
        // missing in read mode throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
