/*
 * Small helpers that classify a source string by prefix or numeric form and build an
 * android.resource Uri for a drawable ID.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class UrlUtils {

	public static boolean isHttpUrl(String src) {
		if (src == null) {
			return false;
		}
		// Prefix match only, so any string beginning with the letters http returns true.
		if (src.startsWith("http") || src.startsWith("https")) {
			return true;
		}
		return false;
	}

	public static boolean isResUrl(String src) {
		if (src == null) {
			return false;
		}
		try {
			// True for any string that parses as an int, for example "123", while "12a" or ""
			// throw and return false.
			Integer.parseInt(src);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isLocalFileUrl(String src) {
		if (src == null) {
			return false;
		}
		if (src.startsWith("file://")) {
			return true;
		}
		return false;
	}
	/**
	 * 获取本地Drawable资源路径
	 * @param context
	 * @param drawableId
	 * @return
	 */
	public static Uri getUriFromDrawableRes(Context context, int drawableId) {
		Resources resources = context.getResources();
		String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
				resources.getResourcePackageName(drawableId)
				+ '/' + resources.getResourceTypeName(drawableId)
				+ '/' + resources.getResourceEntryName(drawableId) ;
		return Uri.parse(path);
	}
}
