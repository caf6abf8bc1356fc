/*
 * Base for list entries whose type field picks the row layout: 0 for virus, 1 for privacy, 2 for
 * tip.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus;

public class VirusListItem {
    public static int TYPE_VIRUS = 0;
    public static int TYPE_PRIVACY = 1;
    public static int TYPE_TIP = 2;
    public int type;

    public VirusListItem(int i) {
        type = i;
    }
}
