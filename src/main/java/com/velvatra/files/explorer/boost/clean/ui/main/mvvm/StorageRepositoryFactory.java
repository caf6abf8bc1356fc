package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

public final class StorageRepositoryFactory implements f.pm01pm.bc01bc {
  /**
   * Lives in the same package, so it can reach the package-private constructor.
   */
  public static StorageRepository newInstance() {
    return new StorageRepository();
  }

  @Override
  public StorageRepository get() {
    return newInstance();
  }
}
