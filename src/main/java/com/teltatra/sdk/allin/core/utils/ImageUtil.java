/*
 * Compresses an image file by decoding it at a reduced size, rotating it upright from its EXIF
 * orientation tag, capping its longer side at 1280 pixels and writing it as a JPEG next to the
 * source. compressBitmap drives the whole path: decodeFileAndCorrectOrientation calls getBitmap,
 * which first reads only the image bounds to pick a power-of-two sample size and then decodes,
 * doubling that size and retrying after an OutOfMemoryError. Each bounds read and each decode
 * attempt calls loader.get() and closes the loader afterwards, so the loader must hand out a fresh
 * stream every time. When a step fails after the existence check, the caller gets the source file
 * back instead of a new one.
 */
package com.teltatra.sdk.allin.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * 压缩图片
     *
     * @param fileObject 图片源文件
     * @return 压缩后文件
     */
    public static File compressBitmap(File fileObject, int quality) {
        // A missing source gives null, while the later failure paths return the source file
        // itself.
        if (!fileObject.exists()) return null;
        Bitmap photo = null;
        FileOutputStream fout = null;
        try {
            try {
                // The second argument is a pixel budget, not bytes: a 4000x3000 photo has
                // 12,000,000 pixels, 12,000,000 / 1,638,400 is about 7.3, its square root is about
                // 2.7, so the sample size is 2 and the decode is 2000x1500.
                photo = decodeFileAndCorrectOrientation(fileObject.getAbsolutePath(), 1600 * 1024);
                if (photo != null) {
                    // Continuing that example, 2000x1500 is landscape and becomes 1280x960.
                    photo = compressBitmapByMaxBound(photo, 1280);
                }
            } catch (OutOfMemoryError e1) {
                // If the scaling step runs out of memory, photo still holds the decoded bitmap,
                // and that unscaled image is what gets written.
                Flog.e("ImageUtils", e1.getMessage());
            }
            if (photo == null) {
                return fileObject;
            }
            // This strips the extension, so "/a/b.png" becomes "/a/btemp.jpg". A path with no dot
            // makes substring throw, which the outer catch turns into returning the source.
            String resultFilePath = fileObject.getAbsolutePath().substring(0, fileObject.getAbsolutePath().lastIndexOf("."));
            File file = new File(resultFilePath + "temp.jpg");
            fout = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, quality, fout); // 将图片压缩的文件中
            // A re-encode that ends up larger than the original is not used, and the source is
            // returned instead.
            if (file.length() > fileObject.length()) {
                return fileObject;
            }
            return file;
        } catch (Exception e) {
            Flog.e("ImageUtils", e.getMessage());
            return fileObject;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    Flog.e("ImageUtils", e.getMessage());
                }
            }
            // Recycling here runs on every exit path, because callers only ever get a File and
            // never the bitmap.
            if (photo != null) {
                photo.recycle();
            }
        }
    }

    // 解码图片并按照 EXIF 方向旋转
    public static Bitmap decodeFileAndCorrectOrientation(String filePath, int kbs) {
        // Decodes at the given pixel budget, then rotates by the EXIF angle. It returns null when
        // decoding yields nothing or runs out of memory.
        Bitmap bitmap = null;
        try {
            bitmap = getBitmap(filePath, kbs);
            if (bitmap == null) {
                return null;
            }
            int angle = 0;

            try {
                ExifInterface exif = new ExifInterface(filePath);
                // A missing tag defaults to ORIENTATION_NORMAL, which maps to 0 degrees, and an
                // EXIF read error is logged and also leaves 0.
                angle = (int) exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
                Flog.e("ImageUtils", e.getMessage());
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same instance, as it may for a zero rotation, and
            // recycling it then would hand the caller a dead bitmap.
            if (temp != bitmap) {
                bitmap.recycle();
            }
            return temp;
        } catch (OutOfMemoryError e1) {
            Flog.e("ImageUtils", "decode file out of memory");
            return null;
        }
    }

    public static Bitmap getBitmap(String file, int targetMemory) {
        // A null or empty path gives null without touching the loader.
        if (TextUtils.isEmpty(file)) {
            return null;
        } else {
            return getBitmap(new InputStreamLoader(file), targetMemory, getDefaultOptions());
        }
    }

    public static BitmapFactory.Options getDefaultOptions() {
        // RGB_565 has no alpha channel and stores 2 bytes per pixel.
        return getDefaultOptions(Bitmap.Config.RGB_565);
    }

    /**
     * inScaled is false so no density scaling resizes the image. inSampleSize is 1 so that
     * getBitmap computes its own sample.
     */
    public static BitmapFactory.Options getDefaultOptions(Bitmap.Config preferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = preferredConfig;
        options.inSampleSize = 1;
        options.inScaled = false;
        return options;
    }


    public static final Bitmap getBitmap(InputStreamLoader loader, int targetMemory, BitmapFactory.Options options) {
        // A sample size above 1 set by the caller is kept; only 1 or less is replaced by the
        // computed value.
        if (options.inSampleSize <= 1) {
            options.inSampleSize = computeSampleSize(loader, targetMemory);
        }
        Bitmap result = null;
        int count = 0;
        while (true) {
            // try 3 times
            if (count++ >= 3) {
                break;
            }
            try {
                // decodeStream can also return null for undecodable data without throwing, and
                // that null is returned as is.
                result = BitmapFactory.decodeStream(loader.get(), null, options);
                break;
            } catch (OutOfMemoryError error) {
                Flog.d("ImageUtils", "getBitmap out of memory, try to GC");
                Runtime.getRuntime().gc();
                options.inSampleSize *= 2;
                Flog.d("ImageUtils", "getBitmap try to increase sample size to " + options.inSampleSize);
            } catch (Exception e) {
                Flog.e("ImageUtils", e.getMessage());
                break;
            } finally {
                // The loader is closed after every attempt, including failed ones, before any
                // retry.
                loader.close();
            }
        }
        return result;
    }

    public static final int computeSampleSize(InputStreamLoader loader, int targetMemory) {
        // Returns the largest power of two not above sqrt(pixels / targetMemory). When the bounds
        // are unknown or the image is already under budget, the root is below 2 and the sample is
        // 1.
        BitmapFactory.Options options = getBitmapSize(loader);
        double targetW = Math.sqrt((double) options.outWidth * (double) options.outHeight / (double) targetMemory);
        int sample = 1;
        while (sample * 2 <= targetW) {
            sample *= 2;
        }
        return sample;
    }

    public static final BitmapFactory.Options getBitmapSize(InputStreamLoader loader) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(loader.get(), null, options);
        } catch (Exception e) {
            Flog.e("ImageUtils", e.getMessage());
        } finally {
            loader.close();
        }
        return options;
    }

    /**
     * Scales so that the longer side equals maxBound and the aspect ratio is kept. A square image
     * takes the portrait branch, and an image already within bounds is returned as the same
     * instance.
     */
    public static Bitmap compressBitmapByMaxBound(Bitmap srcBmp, int maxBound) {
        int srcW = srcBmp.getWidth();
        int srcH = srcBmp.getHeight();
        int targetW = 0;
        int targetH = 0;
        if (srcW <= maxBound && srcH <= maxBound) {
            // no need compress
            return srcBmp;
        } else if (srcW > srcH) {
            // landscape
            targetW = maxBound;
            // The float arithmetic avoids integer overflow and truncates only at the end: 1280 *
            // 1500 / 2000 gives 960.
            targetH = (int) (1.0f * targetW * srcH / srcW);
            // extractThumbnail center-crops to the exact target size, so rounding from the
            // truncation can trim a pixel along one edge.
            return ThumbnailUtils.extractThumbnail(srcBmp, targetW, targetH);
        } else {
            // portrait
            targetH = maxBound;
            targetW = (int) (1.0f * targetH * srcW / srcH);
            return ThumbnailUtils.extractThumbnail(srcBmp, targetW, targetH);
        }
    }

    /**
     * Only the three pure rotations map to an angle. Flipped, transposed, normal or unknown
     * orientations all give 0, so mirrored images are not un-mirrored.
     */
    public static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { // ExifInterface.ORIENTATION_ROTATE_90
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) { // ExifInterface.ORIENTATION_ROTATE_180
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { // ExifInterface.ORIENTATION_ROTATE_270
            return 270;
        }
        return 0;
    }
}
