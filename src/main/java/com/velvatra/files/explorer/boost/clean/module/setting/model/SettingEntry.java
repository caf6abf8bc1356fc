/*
 * Plain data holder pairing a label string with its value string.
 */
package com.velvatra.files.explorer.boost.clean.module.setting.model;

public class SettingEntry {
    public String label;
    public String value;
}
