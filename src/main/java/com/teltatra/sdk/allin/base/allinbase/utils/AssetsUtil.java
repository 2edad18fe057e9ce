/*
 * Loads a file from the app's assets as a string, as a Properties set or as a decoded Bitmap. Each
 * loader prints the stack trace of any failure and returns null instead of throwing.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AssetsUtil {

    /**
     *
     * @param context
     * @param assetsFile Assets下的文件名
     * @return
     */
    public static String getAssetFile2String(Context context,String assetsFile) {
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String resultString = null;
        try {
            // The stream is decoded in the platform default charset.
            inputStreamReader = new InputStreamReader(context.getAssets().open(assetsFile));
            reader = new BufferedReader(inputStreamReader);
            String line;

            StringBuilder result = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators and none are added back, so lines are joined
                // directly: "a\nb" becomes "ab".
                result.append(line);
            }
            resultString = result.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader, so the
                    // second close below has no further effect.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultString;
    }

    /**
     *
     * @param context
     * @param assetsFile:Assets下的文件名
     * @return
     */
    public static Properties getAssetFile2Properties(Context context,String assetsFile) {
        Properties properties = new Properties();
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(assetsFile));
            properties.load(inputStreamReader);
        } catch (Throwable e) {
            e.printStackTrace();
            // When opening or parsing fails, null is returned rather than a partly filled
            // Properties.
            properties = null;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return properties;
    }

    /**
     *
     * @param context
     * @param assetsFile:Assets下的图片文件名
     * @return
     */
    public static Bitmap getAssetFile2Bitmap(Context context, String assetsFile) {
        Bitmap bitmap = null;
        try (InputStream inputStream = context.getAssets().open(assetsFile)) {
            // decodeStream returns null for data it cannot decode. Try-with-resources closes the
            // stream in every case.
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
