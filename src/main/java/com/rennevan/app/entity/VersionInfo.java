/*
 * Update check data: version code, forced flag, description and download URL.
 */
package com.rennevan.app.entity;

/**
 * Latest app version: code (a versionCode), is_update ("0" optional, "1" forced), desc, url.
 */
public class VersionInfo {

    /**
     * Held as a string, so comparing it with the installed versionCode needs Integer.parseInt,
     * which throws on null or non-numeric text.
     */
    private String code;
    private String is_update;
    private String desc;
    private String url;

    public String getCode() {
        return code;
    }

    public String getIs_update() {
        return is_update;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
