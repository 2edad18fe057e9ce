/*
 * Keeps album pictures as files in one static map from row id to file, which the test code and the
 * provider both read. add gives the next id and returns the media-store Uri for it. insert works
 * out a file path and passes it to add. openFile, query and delete find the file again by the
 * Uri's id.
 */
package com.teltatra.sdk.game;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the device's media store (the system's album), which Robolectric does not have:
 * each inserted picture is a file under the external storage, by row id.
 */
public class MediaStoreStandIn extends ContentProvider {

    static final Map<Long, File> files = new ConcurrentHashMap<>();

    /** The content Uri of a picture the player has on the device (put into the album). */
    public static Uri add(File file) {
        long id = files.size() + 1;
        files.put(id, file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** The file behind an album Uri, or null. */
    public static File file(Uri uri) {
        // A Uri whose last segment is not a number makes parseId throw; an unknown id gives null.
        return files.get(ContentUris.parseId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            // Without DATA, RELATIVE_PATH "Pictures/Game" and DISPLAY_NAME "a.png" give <external
            // storage>/Pictures/Game/a.png; a missing RELATIVE_PATH becomes a folder named "null".
            File dir = new File(Environment.getExternalStorageDirectory(),
                    String.valueOf(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)));
            // Only the folder is made here; the file itself appears when it is opened for writing.
            dir.mkdirs();
            path = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath();
        }
        return add(new File(path));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // parseMode turns a mode string such as "w" or "rw" into the open flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        File file = file(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
        // An unknown id gives an empty cursor, not null, so callers see zero rows.
        if (file != null) {
            cursor.addRow(new Object[]{file.getPath(), file.getName()});
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = files.remove(ContentUris.parseId(uri));
        // The id leaves the map either way, but 1 comes back only when the file also existed and
        // was deleted from disk.
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
