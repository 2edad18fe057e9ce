/*
 * Writes files and directory trees into one zip archive. zip opens the output (truncating it),
 * walks each source with the recursive doZip, and reports success as a boolean. It shares one read
 * buffer across every entry. doZip names entries by their path relative to the source root and
 * throws on missing items, which makes zip return false.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    public static final int ZIP_BUFFER_SIZE = 4096;

    /**
     * Returns false for a null or empty array or a null target, and on any IOException from any
     * item, so one bad source fails the whole archive.
     */
    public static boolean zip(File src[], File distZip) {
        if (src == null || src.length < 1) {
            return false;
        }
        if (distZip == null) {
            return false;
        }

        ZipOutputStream zos = null;
        try {
            byte[] buffer = new byte[ZIP_BUFFER_SIZE];

            zos = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(distZip,false)));
            for (File item : src) {
                doZip(zos, item, null, buffer);
            }

            zos.flush();
            // Closes the last open entry; earlier entries are closed implicitly when putNextEntry
            // starts the next one.
            zos.closeEntry();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != zos) {
                try {
                    zos.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Recurses depth-first; path is the parent's entry path or empty at the root, so a directory
     * logs holding a.txt yields the entry logs/a.txt.
     */
    public static void doZip(ZipOutputStream zos, File item, String path, byte[] buffer)
            throws IOException {
        if (zos == null || item == null) {
            throw new IOException("I/O Object got NullPointerException");
        }

        if (!item.exists()) {
            throw new FileNotFoundException("Target File is missing");
        }

        BufferedInputStream bis = null;

        String currentPath = null;
        if (TextUtils.isEmpty(path)) {
            currentPath = item.getName();
        } else {
            currentPath = path + File.separator + item.getName();
        }

        // Only regular files produce entries, so an empty directory adds nothing to the archive.
        if (item.isFile()) {
            try {
                int size = 0;
                bis = new BufferedInputStream(new FileInputStream(item));
                ZipEntry entry = new ZipEntry(currentPath);
                zos.putNextEntry(entry);
                while (-1 != (size = bis.read(buffer, 0, buffer.length))) {
                    zos.write(buffer, 0, size);
                }
                // Closes the input on success; the catch closes it on failure and then rethrows so
                // zip reports false.
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (bis != null) {
                    bis.close();
                }
                throw e;
            }
        } else if (item.isDirectory()) {
            File[] files = item.listFiles();
            // listFiles returns null when the directory cannot be read, and this is turned into an
            // IOException instead of silently skipping it.
            if (files == null) {
                throw new IOException("Cannot list directory " + item.getPath());
            }
            for (File f : files) {
                doZip(zos, f, currentPath, buffer);
            }
        }
    }
}
