/*
 * Copies an image file into the shared Pictures collection through the media store and reports the
 * outcome to the game as commonComp/saveImageToAlbum. saveImageToAlbum checks the file and, before
 * Android 10, asks for the write-storage permission when it is missing, parking the path in
 * mPendingPath; onRequestPermissionsResult, heard because the constructor registers this object
 * with ActivityLifeCycleManager, picks the path up again. save then inserts a media store row and
 * streams the bytes into it.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.utils.PermissionUtil;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;
import com.teltatra.sdk.allin.internaltools.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * saveImageToAlbum: copies the game's image file into the device's picture album (the media
 * store) and answers commonComp/saveImageToAlbum, code 1 or CODE_SAVE_IMAGE_TO_ALBUM_FAILURE.
 * Before Android 10 writing the album needs the storage permission, which it asks for first and
 * hears about as an activity lifecycle listener.
 */
public class MediaDelegate extends ActivityLifeCycleListenerImpl {

    private static final String TAG = "MediaDelegate";

    /**
     * Only one path waits at a time: a second request before the permission answer replaces the
     * first, so only the latest one is saved or failed.
     */
    private String mPendingPath;

    public MediaDelegate() {
        // Each instance registers itself; this registration is what lets the permission answer
        // reach the object.
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(this);
    }

    public void saveImageToAlbum(Object filePath) {
        String path = filePath == null ? "" : filePath.toString();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback(Constants.CODE_SAVE_IMAGE_TO_ALBUM_FAILURE, "file not found: " + path);
            return;
        }
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        // With no main activity there is nothing to ask through, so the save goes ahead without
        // the permission check; from Android 10 the check is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity != null
                && !PermissionUtil.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPendingPath = path;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode());
            return;
        }
        save(path);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Answers with another request code, or with nothing pending, are ignored.
        if (mPendingPath == null || requestCode != PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            return;
        }
        String path = mPendingPath;
        mPendingPath = null;
        // Only the first grant result is read, matching the single permission asked for.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            save(path);
        } else {
            callback(Constants.CODE_SAVE_IMAGE_TO_ALBUM_FAILURE, "no storage permission");
        }
    }

    private void save(String path) {
        File file = new File(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // Unknown extensions are stored as image/png; a photo.jpg gets image/jpeg from
        // MimeTypeMap.
        values.put(MediaStore.Images.Media.MIME_TYPE, mime == null ? "image/png" : mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // Before Android 10 the row names the target file path in the public Pictures folder
            // directly, so the folder is created first.
            values.put(MediaStore.Images.Media.DATA, new File(dir, file.getName()).getAbsolutePath());
        }
        ContentResolver resolver = AllinBaseManager.getInstance().getContext().getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at end of file; copying in 8 KB chunks keeps memory use flat for
                // large images.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            callback(1, "success");
        } catch (Exception e) {
            Flog.e(TAG, "save image failed: " + e);
            // Removes the half-written row so a failed copy leaves no empty entry in the album.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            callback(Constants.CODE_SAVE_IMAGE_TO_ALBUM_FAILURE, "save image failed: " + e.getMessage());
        }
    }

    private void callback(int code, String msg) {
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", Constants.FUNC_SAVE_IMAGE_TO_ALBUM, code, msg, null);
    }
}
