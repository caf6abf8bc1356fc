/*
 * Declares four plain enum constants that name compass directions, with no fields or methods.
 */
package com.velvatra.files.explorer.boost.clean.view;

public enum WaveLoadingView$TriangleDirection {
    NORTH,
    SOUTH,
    EAST,
    WEST
}
