/*
 * A class with no fields or methods, so it carries no data.
 */
package com.velvatra.files.explorer.boost.clean.model2;

public class EmptyModel {
}
