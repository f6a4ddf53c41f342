/*
 * A plain holder for one publisher app entry, filled only through its setters.
 */
package com.ralvotor.whitelabel.entity;

/**
 * One publisher app of the test-app list: its name, package, latest version and logo.
 */
public class PublishersDao {
    /**
     * All four fields start null; no constructor or parsing fills them, so each stays null until
     * its setter is called.
     */
    private String appName;
    private String packageName;
    private String versionName;
    private String logoPath;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }
}
