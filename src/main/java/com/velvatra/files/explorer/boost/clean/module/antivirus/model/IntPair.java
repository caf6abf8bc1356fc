/*
 * Two public mutable ints; the constructor sets second, and first starts at 0.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.model;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int second) {
        this.second = second;
    }
}
