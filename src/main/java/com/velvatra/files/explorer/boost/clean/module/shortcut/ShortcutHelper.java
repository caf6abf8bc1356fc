/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.velvatra.files.explorer.boost.clean.module.shortcut;

public class ShortcutHelper {
}
