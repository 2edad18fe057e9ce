package com.teltatra.sdk.allin.core.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shares the app's own files (under getFilesDir()) with other apps, such as the package installer,
 * as content://authority/files/relative/path, read only.
 */
public class FileProvider extends ContentProvider {

    private static final String ROOT = "files";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String root;
        String path;
        try {
            root = context.getFilesDir().getCanonicalPath();
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot resolve " + file, e);
        }
        // Checking for root plus a separator rejects the directory itself and sibling names
        // sharing the prefix, such as a "files2" folder next to "files".
        if (!path.startsWith(root + File.separator)) {
            throw new IllegalArgumentException("not under " + root + ": " + file);
        }
        // Uri.encode with "/" allowed keeps folders as separate segments and escapes the rest:
        // dl/my file.apk becomes files/dl/my%20file.apk.
        return new Uri.Builder().scheme("content").authority(authority)
                .appendPath(ROOT).appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        if (uri.getPathSegments().isEmpty() || !ROOT.equals(uri.getPathSegments().get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            File root = getContext().getFilesDir().getCanonicalFile();
            // Strips the leading "/files/" (ROOT plus two slashes, 7 characters), so
            // /files/dl/x.apk resolves to dl/x.apk under the root; canonicalizing resolves any
            // ".." before the containment check below.
            File file = new File(root, uri.getPath().substring(ROOT.length() + 2)).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is not consulted; every file opens read only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // Answers with name and size whatever projection was asked for.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // Only "apk" is mapped here by hand; other extensions come from MimeTypeMap and may give
        // null.
        return "apk".equals(ext) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
