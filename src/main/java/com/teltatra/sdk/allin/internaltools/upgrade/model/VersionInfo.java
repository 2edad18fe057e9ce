/*
 * Holds one update's version, force flag, download URL, description, size, checksum, file path and
 * package name. It converts to and from a JSONObject using one shared set of keys.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.model;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import org.json.JSONObject;

public final class VersionInfo {

    /**
     * Both the constructor and toJSONObject use these keys, so renaming one stops JSON written
     * earlier from being read back into that field.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_FORCE = "force";
    private static final String KEY_URL = "url";
    private static final String KEY_DESCRIPTION = "desc";
    private static final String KEY_SIZE = "size";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_DOWNLOAD_FILE_PATH = "filePath";
    private static final String KEY_PACKAGE_NAME = "package_name";

    /**
     * The fields are public and also reachable through the accessors below, so both paths read and
     * write the same state.
     */
    public int version;
    public String versionName;
    public boolean force;
    public String url;
    public String description;
    public long size;
    public String md5;
    public String downloadFilePath;
    public String packageName;

    /**
     * Missing keys read as 0, false or an empty string. A null object keeps the Java defaults, so
     * strings stay null, unlike the empty strings that a JSONObject without those keys gives.
     */
    public VersionInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            version = jsonObject.optInt(KEY_VERSION);
            versionName = jsonObject.optString(KEY_VERSION_NAME);
            force = jsonObject.optBoolean(KEY_FORCE);
            url = jsonObject.optString(KEY_URL);
            description = jsonObject.optString(KEY_DESCRIPTION);
            size = jsonObject.optLong(KEY_SIZE);
            md5 = jsonObject.optString(KEY_MD5);
            downloadFilePath = jsonObject.optString(KEY_DOWNLOAD_FILE_PATH);
            packageName = jsonObject.optString(KEY_PACKAGE_NAME);
        }
    }

    public VersionInfo() {
    }

    /**
     * JSONObject.put with a null value removes the key, so null string fields are left out and
     * come back as empty strings when the result is passed to the JSON constructor. Any exception
     * is logged and the partly filled object is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_VERSION, version);
            jsonObject.put(KEY_VERSION_NAME, versionName);
            jsonObject.put(KEY_FORCE, force);
            jsonObject.put(KEY_URL, url);
            jsonObject.put(KEY_DESCRIPTION, description);
            jsonObject.put(KEY_SIZE, size);
            jsonObject.put(KEY_MD5, md5);
            jsonObject.put(KEY_DOWNLOAD_FILE_PATH, downloadFilePath);
            jsonObject.put(KEY_PACKAGE_NAME, packageName);
        } catch (Exception e) {
            Flog.e("versionInfo", e.getMessage());
        }
        return jsonObject;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
