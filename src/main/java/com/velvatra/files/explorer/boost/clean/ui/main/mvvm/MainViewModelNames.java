/*
 * Returns MainViewModel's fully qualified class name as a fixed string literal.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

public final class MainViewModelNames {
  public static String getQualifiedClassName() {
    return "com.velvatra.files.explorer.boost.clean.ui.main.mvvm.MainViewModel";

  }

}
