/*
 * Resolves string resources in a chosen locale, independent of the device's locale. getLocale
 * lazily defaults to the system locale and setLocale overrides it. For that current locale, a
 * localized Resources object is built once and cached. Any other requested locale gets a fresh
 * configuration context on each call. Every lookup path funnels into getStringByLocal(Context,
 * int, Locale), which turns any exception into an empty string.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.res;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.Locale;

public class LanguageUtil {

    /**
     * App-selected locale; null until getLocale or setLocale first runs.
     */
    private static Locale mLocale;
    /**
     * Valid only for the locale held in mLocale, and setLocale clears it when that reference
     * changes.
     */
    private static Resources mDefaultResources; //当前语言的资源缓存


    /**
     * 根据资源名获取指定语言的字符串（出错时返回空字符串）
     *
     * @param context
     * @param resName    资源名
     * @param mLocale    需要获取的语言 eg. Locale.ENGLISH
     * @return
     */
    public static String getStringByLocal(Context context, String resName, Locale mLocale) {
        // Resolves the name to an ID via ResUtil and then uses the ID overload.
        int resID = ResUtil.getString(context, resName);
        return getStringByLocal(context, resID, mLocale);
    }

    /**
     * 根据资源ID获取指定语言的字符串（出错时返回空字符串）
     *
     * @param context
     * @param resId      资源ID
     * @param mLocale    需要获取的语言 eg. Locale.ENGLISH
     * @return
     */
    public static String getStringByLocal(Context context, int resId, Locale mLocale) {
        Resources resources;
        try {
            // Reference comparison, so an equal but distinct Locale instance skips the cache and
            // builds a new configuration context.
            if (mLocale == getLocale()) {
                resources = getDefaultLocaleResources(context);
            } else {
                // Copies the existing configuration so that only the locale differs from the app's
                // current resources.
                Configuration configuration = new Configuration(context.getResources().getConfiguration());
                configuration.setLocale(mLocale);
                Context newContext = context.createConfigurationContext(configuration);
                resources = newContext.getResources();
            }
            // An unknown ID or any other failure is caught below and yields "".
            return resources.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    private static Resources getDefaultLocaleResources(Context context) {
        // Built lazily from the first caller's Context and reused afterwards for every caller
        // until setLocale invalidates it.
        if (mDefaultResources == null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(getLocale());
            Context newContext = context.createConfigurationContext(configuration);
            mDefaultResources = newContext.getResources();
        }
        return mDefaultResources;
    }

    public static Locale getLocale() {
        if (null == mLocale) {
            mLocale = Locale.getDefault();
            return mLocale;
        }
        return mLocale;
    }

    /**
     * 设置当前的语言
     *
     * @param locale
     */
    public static void setLocale(Locale locale) {
        if (locale == null) {
            return;
        }
        // Compared by reference, so passing a different instance of the same locale also rebuilds
        // the cache on next use.
        if (mLocale != locale) {
            mDefaultResources = null;
        }
        mLocale = locale;
        Flog.d("LanguageUtil", "setLocale:" + locale);
    }

    public static String getString(Context context, String stringName) {
        return LanguageUtil.getStringByLocal(context, stringName, LanguageUtil.getLocale());
    }

    public static String getString(Context context, int stringResId) {
        return LanguageUtil.getStringByLocal(context, stringResId, LanguageUtil.getLocale());
    }

    /**
     * text is used as a resource name, not as literal text, so a lookup failure sets an empty
     * string on the view.
     */
    public static void setText(TextView textView, String text) {
        if (textView == null || text == null) {
            return;
        }
        textView.setText(LanguageUtil.getString(textView.getContext(), text));
    }

    /**
     * For example, a locale for English in the United States gives en-US here, US from getCountry
     * and en from getLanguage.
     */
    public static String getLanguageTag() {
        return getLocale().toLanguageTag();
    }

    public static String getCountry() {
        return getLocale().getCountry();
    }

    public static String getLanguage() {
        return getLocale().getLanguage();
    }

}
