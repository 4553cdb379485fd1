package com.lormedex.user.repository.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The latest version of the app: its code, what it fixes, its package's address.
 */
public class VersionInfo {
    @SerializedName("versionCode")
    public Integer versionCode;
    @SerializedName("fixLog")
    public String fixLog;
    @SerializedName("fp")
    public String fp;
    @SerializedName("lastVersion")
    public String lastVersion;
    @SerializedName("url")
    public String url;
}
