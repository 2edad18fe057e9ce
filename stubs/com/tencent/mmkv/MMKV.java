package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the MMKV key-value store (a native library on a device). Each store id keeps its
 * keys in memory and in one properties file under the root folder given to initialize.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static File sRootDir;
    private static final Map<String, MMKV> sStores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String initialize(Context context, String rootDir) {
        sRootDir = new File(rootDir);
        sRootDir.mkdirs();
        return rootDir;
    }

    /**
     * The mode argument is ignored here, so processes sharing one id each keep their own copy in
     * memory and overwrite the file in turn, unlike MMKV, whose multi-process mode keeps them in
     * step.
     */
    public static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        if (sRootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV mmkv = sStores.get(mmapID);
        if (mmkv == null) {
            mmkv = new MMKV(new File(sRootDir, mmapID));
            sStores.put(mmapID, mmkv);
        }
        return mmkv;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    /**
     * Every write stores all keys again into the whole file, where MMKV appends to a memory-mapped
     * file.
     */
    private boolean save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        String value = decodeString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = decodeString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public float decodeFloat(String key, float defaultValue) {
        String value = decodeString(key, null);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public long decodeLong(String key, long defaultValue) {
        String value = decodeString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }
}
