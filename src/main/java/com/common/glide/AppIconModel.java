package com.common.glide;

/**
 * A Glide model for the icon of an installed app; AppIconModule registers its loader.
 */
public class AppIconModel {
    final String packageName;

    public AppIconModel(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppIconModel && String.valueOf(packageName).equals(String.valueOf(((AppIconModel) o).packageName));
    }

    @Override
    public int hashCode() {
        return String.valueOf(packageName).hashCode();
    }

    @Override
    public String toString() {
        return "AppIconModel{" + packageName + "}";
    }
}
