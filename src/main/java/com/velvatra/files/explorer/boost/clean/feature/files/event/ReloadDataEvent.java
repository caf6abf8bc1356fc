/*
 * An empty marker type with no fields, so an instance signals by type alone.
 */
package com.velvatra.files.explorer.boost.clean.feature.files.event;

public class ReloadDataEvent {
}
