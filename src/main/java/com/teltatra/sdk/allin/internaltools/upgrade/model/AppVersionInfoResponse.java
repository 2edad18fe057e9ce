/*
 * Holds the version-check reply as public fields for Gson, with the JSON key package bound to
 * packageName through SerializedName.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.model;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfoResponse {
    public int result;
    public String description;
    @SerializedName("package")
    public String packageName;
    public boolean force_update;
    public int latest_version_code;
    public String latest_version_name;
    public String download_url;
    public long file_size;
    public String checksum;
}
