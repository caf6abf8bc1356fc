// Stand-in for the AVL antivirus engine SDK (com.avl.engine, not served): one scanned app and,
// when it matched the signature file, its threat.
package com.avl.engine;

public class AVLAppInfo {
    private final String packageName;
    private final String appName;
    private final String path;
    private final int dangerLevel;
    private final String virusName;
    private final String virusDescription;

    AVLAppInfo(String packageName, String appName, String path, int dangerLevel, String virusName, String virusDescription) {
        this.packageName = packageName;
        this.appName = appName;
        this.path = path;
        this.dangerLevel = dangerLevel;
        this.virusName = virusName;
        this.virusDescription = virusDescription;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public String getVirusName() {
        return virusName;
    }

    public String getVirusDescription() {
        return virusDescription;
    }
}
