package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelNameProvider implements Provider {
  /**
   * Returns the name from MainViewModelNames unchanged, after passing it to
   * checkNotNullFromProvides.
   */
  public static String className() {
    String name = MainViewModelNames.getQualifiedClassName();
    Preconditions.checkNotNullFromProvides(name);
    return name;
  }

  @Override
  public String get() {
    return className();
  }
}
