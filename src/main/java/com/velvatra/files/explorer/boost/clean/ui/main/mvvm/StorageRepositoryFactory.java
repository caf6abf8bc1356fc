/*
 * Supplies StorageRepository instances for injection; each get() call builds a new one, with no
 * caching.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

import javax.inject.Provider;

public final class StorageRepositoryFactory implements Provider {
  public static StorageRepository newInstance() {
    return new StorageRepository();
  }

  @Override
  public StorageRepository get() {
    return newInstance();
  }
}
