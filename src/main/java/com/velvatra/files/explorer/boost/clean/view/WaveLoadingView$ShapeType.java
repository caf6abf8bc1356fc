/*
 * Declares four plain enum constants that name geometric shapes, with no fields or methods.
 */
package com.velvatra.files.explorer.boost.clean.view;

public enum WaveLoadingView$ShapeType {
    TRIANGLE,
    CIRCLE,
    SQUARE,
    RECTANGLE
}
