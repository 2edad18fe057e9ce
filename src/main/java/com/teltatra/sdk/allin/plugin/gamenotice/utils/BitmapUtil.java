/*
 * Loads bitmaps from byte arrays, local files or a URL, and writes them back to disk as PNG.
 * requestBitmap downloads on the AsyncTask thread pool through getHtmlByteArray and
 * inputStreamToByte, decodes with bytes2Bitmap and hands the result to a BitmapListener on the UI
 * thread. Failures along the way end as a null result rather than an exception.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * 将二进制的图片转换为 bitmap
     *
     * @param bytes 图片二进制
     * @return Bitmap
     */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        // Null or empty input returns null without calling the decoder; bytes the decoder cannot
        // read also give null from decodeByteArray.
        if (bytes != null && bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    public static Bitmap getBitmapFormLocal(String imagePath) {
        File file = new File(imagePath);
        // A missing file gives null; an existing file that is not an image also gives null from
        // decodeFile.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * 请求网络图片
     *
     * @param url      地址
     * @param listener 图片获取监听
     */
    public static void requestBitmap(final String url, final BitmapListener listener) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                // Uses the captured url, not the varargs, because executeOnExecutor is called with
                // no arguments.
                byte[] data = getHtmlByteArray(url);
                return bytes2Bitmap(data);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the UI thread, and the listener gets null when the download or the
                // decode failed.
                if (listener != null) {
                    listener.handleBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取网络二进制数据
     *
     * @param url 地址
     * @return 二进制文件
     */
    public static byte[] getHtmlByteArray(final String url) {
        URL picUrl = null;
        byte[] bytes = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            picUrl = new URL(url);
            conn = (HttpURLConnection) picUrl.openConnection();
            // Only HTTP 200 reads the body; any other status, a bad URL or an I/O error leaves
            // bytes null.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                bytes = inputStreamToByte(is);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // The stream and the connection are released on every path, including after
            // exceptions.
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bytes;
    }

    public static byte[] inputStreamToByte(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bytestream = null;
        try {
            bytestream = new ByteArrayOutputStream();
            int ch;
            // Copies one byte per read until the end of the stream, so a 100 KB image takes about
            // 100,000 read calls.
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            return bytestream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The input stream is not closed here; the caller owns it.
            closeQuietly(bytestream);
        }
        return null;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Flushes before closing so buffered output reaches its target; errors from either
            // step are swallowed.
            if (closeable instanceof Flushable) {
                try {
                    ((Flushable) closeable).flush();
                } catch (Exception e) {
                    //ignore
                }
            }
            try {
                closeable.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }


    public static void saveBitmapToFile(Bitmap bitmap, String strFilePath) {
        File file = new File(strFilePath);
        FileOutputStream fos = null;
        try {
            File parent = file.getParentFile();
            // Creates missing parent directories so the output stream can open the file.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * 后去bitmap 结果返回
     */
    public interface BitmapListener {

        /**
         * 接收 bitmap
         *
         * @param bitmap 结果图片
         */
        void handleBitmap(Bitmap bitmap);
    }
}
