/*
 * Plain file helpers: copy bytes from one path to another, replace a file with a string's bytes,
 * and read a text file back as one string. The public methods catch their own exceptions and log
 * or print them, so callers learn of failure only through a false or null result.
 * notifyscanMediaFile asks the media scanner, by broadcast, to index one file.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * Returns true only when the copy finishes. Equal paths, an open failure or a read/write error
     * all give false, and after an error the target may already hold part of the data.
     */
    public static boolean copyFile(String oldpath, String newpath) {
        // Copying a path onto itself is skipped, since opening the output stream would truncate
        // the source before it is read.
        if (!(oldpath.equals(newpath))) {
            InputStream inStream = null;
            FileOutputStream fs = null;
            try {
                inStream = new FileInputStream(oldpath); //读入原文件
                fs = new FileOutputStream(newpath);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // bytes is written as it is read.
                while ((length = inStream.read(buffer)) >= 0) {
                    fs.write(buffer, 0, length);
                }
                // The finally block still runs after this return and closes both streams.
                return true;
            } catch (IOException e) {
                Log.e("copyFile", e.getMessage());
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        Log.e("copyFile", e.getMessage());
                    }
                }
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        Log.e("copyFile", e.getMessage());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing for a null file; the broadcast carries a file Uri built from the path.
     */
    private static void notifyscanMediaFile(Context context, File file) {
        if (file != null) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * An existing file is deleted first, so the new text replaces the old content rather than
     * overlaying it. Missing parent folders are created, and errors are printed and swallowed.
     */
    public static void saveFile(String str, String path) {
        File file = null;
        try {
            file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            File folder = file.getParentFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // getBytes() with no argument encodes with the platform default charset.
                fos.write(str.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String path) {
        File file = new File(path);
        return readFile(file);
    }

    /**
     * Returns the text, "" for an empty file, or null when reading fails.
     */
    public static String readFile(File file) {
        FileReader fr = null;
        BufferedReader bf = null;
        try {
            StringBuffer sb = new StringBuffer();
            fr = new FileReader(file);
            bf = new BufferedReader(fr);
            String line = null;
            // readLine strips line endings and each line is rejoined with '\n', so "\r\n" endings
            // come back as "\n".
            while ((line = bf.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }

            // Drops the '\n' added after the last line. For example, lines "a" and "b" build
            // "a\nb\n", which is trimmed to "a\nb", so a trailing newline in the file is not kept.
            if(sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
