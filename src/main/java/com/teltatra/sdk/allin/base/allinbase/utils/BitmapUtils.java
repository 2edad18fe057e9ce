/*
 * Image helpers that move pictures between files, byte arrays, HTTP downloads and Bitmap objects,
 * scaling or re-encoding them along the way. Downloads go through getHtmlByteArray, which reads a
 * 200 response into bytes with inputStreamToByte; requestBitmap then decodes those bytes with
 * bytes2Bitmap off the main thread and hands the Bitmap to a listener. compressLocalImage also
 * works in the background, through ThreadUtil, and reports through a callback. Some methods
 * recycle the Bitmap they are given, so callers must not reuse it afterwards. Many failures are
 * caught, logged and turned into a null or unchanged return instead of an exception.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapUtils {

    private static final String TAG = "ShareBase_BitmapUtils";

    // 5MB
    private static final float MAX_IMAGE_LENGTH = 5 * 1024 * 1024;


    /**
     * Called from inside the Runnable passed to ThreadUtil.execute, so it runs on whatever thread
     * executes that Runnable.
     */
    public interface ImageCompressCallback{
        void onFinish(Bitmap bitmap);
    }
    public static void compressLocalImage(final File imageFile,final ImageCompressCallback callback){
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding comes before the size check so that both the uncompressed branch and
                // the exception fallback have a Bitmap to return; an undecodable file gives null,
                // which then reaches the callback either directly or through the catch.
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                try {
                    float imageLength = imageFile.length();
                    if(imageLength >MAX_IMAGE_LENGTH){
                        Flog.d(TAG,"开始压缩图片");
                        // Quality works out to 100 * limit / length, truncated by the int cast: a
                        // 10MB file gives percent 0.5 and quality 50, and a 20MB file gives
                        // percent 0.75 and quality 25.
                        float percent = (imageLength-MAX_IMAGE_LENGTH)/(imageLength);
                        int quality = (int) (100 - 100 * percent);
                        Flog.d(TAG,"压缩百分比："+percent+ "    quality："+quality);
                        ByteArrayOutputStream bao=new ByteArrayOutputStream();
                        // Always JPEG, whatever the source format, so transparency is not kept on
                        // this branch.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
                        byte[] array= bao.toByteArray();
                        // Decoding the bytes back gives the caller a Bitmap carrying the JPEG
                        // loss; its in-memory size still depends on its dimensions, not on the
                        // quality.
                        Bitmap tb = BitmapFactory.decodeByteArray(array, 0, array.length);
                        callback.onFinish(tb);
                    }else{
                        Flog.d(TAG,"图片质量小于5MB,不压缩");
                        callback.onFinish(bitmap);
                    }
                }catch (Exception e){
                    Flog.d(TAG,"压缩出现异常，返回原图");
                    //如果出现异常处理一下，以防闪退
                    callback.onFinish(bitmap);
                }
            }
        });

    }



    /**
     * 从本地获取Bitmap
     *
     * @param url   图片的本地路径
     * @param width 要设置的bitmap的宽
     * @param height    要设置的bitmap的高
     */
    public static Bitmap getBitmapFormLocal(String url, int width, int height) {
        // A missing file and an undecodable file both yield null.
        File file = new File(url);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        if (bitmap == null) {
            return null;
        }
        // width and height are exact output sizes, so the aspect ratio is not preserved.
        Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The source is recycled after scaling, unless scaling handed back the source itself.
        if (bitmapNew != bitmap) {
            bitmap.recycle();
        }
        return bitmapNew;
    }

    /**
     * 从本地获取Bitmap
     *
     * @param url 图片的本地路径
     */
    public static Bitmap getBitmapFormLocal(String url) {
        //根据url获取图片
        File file = new File(url);
        if (!file.exists()) {
            return null;
        }
        // Full-size decode with no scaling; null when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(url);
        return bitmap;
    }


    /**
     * 获取图片的数据流
     *
     * @param urlString 图片的地址
     * @return byte[]数据流
     */
    public static byte[] getHtmlByteArray(final String urlString) {
        URL url = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;
        byte[] data = null;
        try {
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 200 response is read; any other status, a bad URL or an I/O error leaves data
            // null, so callers must check for null.
            if (conn.getResponseCode() == 200) {
                inStream = conn.getInputStream();
                data = inputStreamToByte(inStream);
            }
        } catch (MalformedURLException e) {
            Flog.e(TAG, e.getMessage());
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            // Runs on every path, including when the body was never opened, so the stream and
            // connection are always released.
            IOUtils.closeQuietly(inStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }

    /**
     * 把InputStream流中的数据转换成byte数组
     *
     * @param inStream 要转换的InputStream流
     */
    public static byte[] inputStreamToByte(InputStream inStream) {
        // Reads everything left in the stream but does not close it; closing is left to the
        // caller, as getHtmlByteArray does.
        if (inStream == null) {
            return null;
        }
        int ch;
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            while ((ch = inStream.read()) != -1) {
                outStream.write(ch);
            }
            return outStream.toByteArray();
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            return null;
        } finally {
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * 把bmp转化为byte数组
     *
     * @param bmp         bitmap
     * @param needRecycle 转换完了以后是否回收bitmap
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling must stay after compress, because compressing a recycled Bitmap fails.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        IOUtils.closeQuietly(output);

        return result;
    }

    /**
     * 将图片对象转换为图片文件
     * @param bitmap        bitmap
     * @param path          文件保存路径
     * @param format        图片格式
     */
    public static File bitmapToImage(Bitmap bitmap,File path ,Bitmap.CompressFormat format){
        BufferedOutputStream bos = null;
        try {
            if(!path.exists()){
                path.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(format, 100, bos);
            bos.flush();
            // The bitmap passed in is recycled once written, so callers must not draw or reuse it
            // after this call.
            if( bitmap != null && !bitmap.isRecycled() ){
                bitmap.recycle();
            }
            System.gc();
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(bos);
        }
        // path is returned even when writing failed, so the file may be missing or incomplete.
        return path;
    }

    /**
     * 将字节数组转换为图片文件
     * @param bfile         字节数组
     * @param filePath      文件保存路径
     */
    public static  File byteToImage(byte[] bfile,String filePath){
        BufferedOutputStream bos = null;
        File file = null;
        try {
            // Only the parent directory is created here; the file itself is created when
            // FileOutputStream opens it.
            File dir = new File(filePath).getParentFile();
            if(dir != null && !dir.exists() && !dir.isDirectory()){
                dir.mkdirs();
            }
            file = new File(filePath);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bfile);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(bos);
        }
        // null only if an exception occurs before file is assigned; otherwise the File is returned
        // even if the write failed.
        return file;

    }

    /**
     * 把byte 转file
     */
    public static File byteToImage(byte[] bfile, String filePath,String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            // filePath names the directory and fileName is resolved inside it, whereas in the
            // two-argument overload filePath is the full file path.
            File dir = new File(filePath);
            if (!dir.exists() && !dir.isDirectory()) {
                boolean success = dir.mkdirs();
                Flog.d("File", "create:" + success);
            }
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(fos);
        }
        return file;
    }

    /**
     * 把byte数组格式化成16进制字符串
     * @param src       字节数组
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking maps negative bytes into 0..255: byte -1 becomes 255, giving "ff", and byte
            // 10 gives "a", padded to "0a" below so every byte takes exactly two characters.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] zoomBytes(byte[] b,int w,int h){
        // Undecodable input leaves origin null, zoomBitmap returns that null, and origin.recycle()
        // then throws, so the catch returns the original bytes unchanged.
        try {
            Bitmap origin = bytes2Bitmap(b);
            Bitmap newBit = BitmapUtils.zoomBitmap(origin,w,h);
            byte[] result = bitmap2Bytes(newBit);
            origin.recycle();
            newBit.recycle();
            return  result;
        }catch (Exception e){
            Flog.e(TAG,e.getMessage());
            //异常直接返回原始图片
            return b;
        }
    }
    /**
     * 把Bitmap转Byte
     */
     public static byte[] bitmap2Bytes(Bitmap bm) {
         // Null input and an encoding failure both return null.
         if (bm == null) {
             return null;
         }
         ByteArrayOutputStream baos = null;
         try {
             baos = new ByteArrayOutputStream();
             bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
             return baos.toByteArray();
         } catch (Exception e) {
             Flog.e(TAG, e.getMessage());
         } finally {
             IOUtils.closeQuietly(baos);
         }
         return null;
    }

    /**
     * 将字节数组转Bitmap
     * @param b     字节数组
     * @return      bitmap对象
     */
    public static Bitmap bytes2Bitmap(byte[] b){
        if(b == null || b.length == 0){
            return null;
        }
        return BitmapFactory.decodeByteArray(b,0,b.length);
    }

    /**
     * 图片高清缩放
     * @param bitmap    原始图片
     * @param w         宽
     * @param h         高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scale = (float) h/height;
            // 缩放图片动作
            matrix.postScale(scale, scale);
            // One scale factor, taken from height alone, is applied to both axes, so the aspect
            // ratio is kept: 800x600 with h=300 gives scale 0.5 and a 400x300 result.
            Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
            return newbmp;
        }catch (Exception e){
            Flog.e(TAG,e.getMessage());
            // On any failure, including a null bitmap, the input is returned as it is, which for
            // null input means null.
            return bitmap;
        }
    }

    /**
     * 异步加载网页数据
     * @param url           网页地址
     * @param listener      回调监听
     */
    public static void requestBitmap(final String url, final BitmapUtils.BitmapListener listener){
        // Running on AsyncTask's shared thread pool lets concurrent requests proceed in parallel;
        // onPostExecute delivers the result on the main thread, with null when download or decode
        // fails.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                // url is taken from the enclosing parameter; executeOnExecutor is given no
                // arguments, so strings is empty.
                byte[] byteArray = getHtmlByteArray(url);
                Bitmap bitmap = bytes2Bitmap(byteArray);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap s) {
                if(listener != null){
                    listener.handleBitmap(s);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Implemented by callers of requestBitmap; when the listener is null, the result is dropped.
     */
    public interface BitmapListener {
        void handleBitmap(Bitmap bitmap);
    }
}
