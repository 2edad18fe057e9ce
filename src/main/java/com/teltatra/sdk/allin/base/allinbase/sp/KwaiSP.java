package com.teltatra.sdk.allin.base.allinbase.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key-value store kept in the app's SharedPreferences file of that name. The put methods
 * apply their value at once and return the editor, so a caller may also chain further puts and
 * finish with apply() or commit(); the ...AndCommit methods write synchronously and return
 * whether the write succeeded.
 */
public class KwaiSP {

    private final SharedPreferences sp;

    KwaiSP(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        editor.apply();
        return editor;
    }

    public SharedPreferences.Editor putInt(String key, int value) {
        SharedPreferences.Editor editor = sp.edit().putInt(key, value);
        editor.apply();
        return editor;
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sp.edit().putBoolean(key, value);
        editor.apply();
        return editor;
    }

    public boolean putStringAndCommit(String key, String value) {
        return sp.edit().putString(key, value).commit();
    }

    public boolean putIntAndCommit(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    public boolean clearAndCommit() {
        return sp.edit().clear().commit();
    }
}
