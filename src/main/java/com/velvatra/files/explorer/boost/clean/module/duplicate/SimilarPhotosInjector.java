/*
 * Injection entry point for SimilarPhotosActivity. InjectableActivity casts its generated
 * component to this type.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

public interface SimilarPhotosInjector {
    void inject(SimilarPhotosActivity activity);
}
