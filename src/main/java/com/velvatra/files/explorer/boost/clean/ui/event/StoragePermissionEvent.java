/*
 * Empty marker class with no fields or methods; instances carry no data beyond their type.
 */
package com.velvatra.files.explorer.boost.clean.ui.event;

public class StoragePermissionEvent {
}
