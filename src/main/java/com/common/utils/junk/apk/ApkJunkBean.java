/*
 * Data for one APK file found by JunkScanner.apkOf, which fills in the path, size and name, and
 * packageName when the archive can be read.
 */
package com.common.utils.junk.apk;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

/**
 * An APK file found on external storage.
 */
public class ApkJunkBean extends CleanItemBean {

    private String apkPath;
    private String packageName;

    public ApkJunkBean() {
        super(JunkType.APK);
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * getPath and getFilePath return the same apkPath, just as getPackName returns packageName.
     */
    public String getPath() {
        return apkPath;
    }

    public String getFilePath() {
        return apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackName() {
        return packageName;
    }

    /**
     * Left null when the archive has no readable package; JunkCleaner then files the APK as
     * uninstalled.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return getName();
    }
}
