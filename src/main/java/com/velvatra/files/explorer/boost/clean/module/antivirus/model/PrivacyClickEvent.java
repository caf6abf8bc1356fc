/*
 * Event object carrying one int position as a public, mutable field.
 */
package com.velvatra.files.explorer.boost.clean.module.antivirus.model;

public class PrivacyClickEvent {
    public int position;

    public PrivacyClickEvent(int position) {
        this.position = position;
    }
}
