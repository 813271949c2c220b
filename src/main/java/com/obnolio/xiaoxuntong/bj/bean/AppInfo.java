package com.obnolio.xiaoxuntong.bj.bean;

/**
 * An app of the market as its detail reply gives it: name, description, icon, package
 * (appComponent, also the component the authorisation answers to), APK address and size, the
 * screenshots joined by '#', and the version code (-1 when absent).
 */
public class AppInfo {
    public String appName;
    public String appDesc;
    public String iconUrl;
    public String packageName;
    public String apkUrl;
    public String imageUrls;
    public long apkFileSize;
    public int versionCode;
}
