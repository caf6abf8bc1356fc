/*
 * Empty marker class with no fields or methods, so only its type carries meaning.
 */
package com.velvatra.files.explorer.boost.clean.ui.event;

public class NotificationShowEvent {
}
