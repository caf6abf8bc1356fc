/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.velvatra.files.explorer.boost.clean.ui.stub;

public class EmptyStubTwo {
}
