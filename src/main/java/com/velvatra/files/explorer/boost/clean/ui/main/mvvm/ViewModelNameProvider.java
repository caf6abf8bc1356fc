package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

public final class ViewModelNameProvider implements f.pm01pm.bc01bc {
  /**
   * Returns the name from MainViewModelNames unchanged, after passing it to om03om.
   */
  public static String className() {
    String name = MainViewModelNames.getQualifiedClassName();
    pm10pm.pm02pm.bc03bc.om03om(name);
    return name;
  }

  @Override
  public String get() {
    return className();
  }
}
