/*
 * Holds what the Manage apps list shows for one app and turns it into the saved form, keyed by
 * package name.
 */
package com.selvarix.flashlight.call.sms.flash.datamodel;

import android.graphics.drawable.Drawable;

/**
 * A row of the Manage apps list: the app's name, icon and package, and whether it is chosen.
 */
public class ApplicationInfoToShow {
    private String name;
    private Drawable icon;
    private String packageName;
    /**
     * The row's check state; toApplicationInfo keeps only the package, not this flag, the name or
     * the icon.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ApplicationInfo toApplicationInfo() {
        return new ApplicationInfo(packageName);
    }
}
