/*
 * Pairs a name, fixed at construction, with a count that starts at zero until setCount changes it.
 */
package com.velvatra.files.explorer.boost.clean.model2;

public class NetworkItem {
    private String name;
    private int count;

    public NetworkItem(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
