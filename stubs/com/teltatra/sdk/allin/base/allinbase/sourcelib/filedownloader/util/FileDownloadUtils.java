/*
 * Stand-in for the FileDownloader library's utilities (see FileDownloader): free bytes of a folder.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.util;

import android.os.StatFs;

public class FileDownloadUtils {

    public static long getFreeSpaceBytes(String path) {
        return new StatFs(path).getAvailableBytes();
    }
}
