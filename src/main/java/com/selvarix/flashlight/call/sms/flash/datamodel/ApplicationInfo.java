/*
 * Holds the package name of an app chosen for flash alerts and compares instances by that name
 * alone.
 */
package com.selvarix.flashlight.call.sms.flash.datamodel;

/**
 * The saved form of an app chosen for flash alerts, stored by Gson as JSON under "apps_list". Two
 * are equal when their package names are.
 */
public class ApplicationInfo {
    private String packageName;

    public ApplicationInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        // Because of this, lists of these compare by package, which ManageAppTest's assertEquals
        // on getAppList relies on.
        return o instanceof ApplicationInfo
                && packageName != null && packageName.equals(((ApplicationInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
