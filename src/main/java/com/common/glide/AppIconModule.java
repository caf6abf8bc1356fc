/*
 * Registers with Glide a loader that turns an AppIconModel into a Drawable. Glide calls
 * registerComponents while it sets itself up. The factory builds an IconLoader that holds the
 * application context's PackageManager, and for each request the loader returns a fetcher that
 * asks the PackageManager for that package's icon. applyOptions leaves Glide's defaults unchanged.
 */
package com.common.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Lets Glide load an AppIconModel: the icon comes from the PackageManager. Declared as a
 * GlideModule in the manifest, since the app keeps no generated Glide module.
 */
@SuppressWarnings("deprecation")
public class AppIconModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // The application context is used, so the loader keeps no reference to an activity.
        final Context appContext = context.getApplicationContext();
        // append puts this loader after any loaders already registered for AppIconModel to
        // Drawable.
        registry.append(AppIconModel.class, Drawable.class, new ModelLoaderFactory<AppIconModel, Drawable>() {
            @NonNull
            @Override
            public ModelLoader<AppIconModel, Drawable> build(@NonNull MultiModelLoaderFactory multiFactory) {
                // Every build makes a new IconLoader, but each one wraps the same PackageManager.
                return new IconLoader(appContext.getPackageManager());
            }

            @Override
            public void teardown() {
            }
        });
    }

    private static class IconLoader implements ModelLoader<AppIconModel, Drawable> {
        private final PackageManager packageManager;

        IconLoader(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        @Override
        public LoadData<Drawable> buildLoadData(@NonNull final AppIconModel model, int width, int height, @NonNull Options options) {
            // The model itself is the cache key, and AppIconModel compares by package name, so two
            // requests for the same package share a cached icon.
            return new LoadData<>(new ObjectKey(model), new DataFetcher<Drawable>() {
                @Override
                public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Drawable> callback) {
                    try {
                        // The icon is read at once in this call. A package that isn't installed
                        // fails the load with NameNotFoundException instead of giving a
                        // placeholder.
                        callback.onDataReady(packageManager.getApplicationIcon(model.packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        callback.onLoadFailed(e);
                    }
                }

                // Nothing is held open and the read is never left pending, so there is nothing to
                // clean up or cancel.
                @Override
                public void cleanup() {
                }

                @Override
                public void cancel() {
                }

                @NonNull
                @Override
                public Class<Drawable> getDataClass() {
                    return Drawable.class;
                }

                @NonNull
                @Override
                public DataSource getDataSource() {
                    // LOCAL tells Glide the data was read on the device, not fetched from a remote
                    // source.
                    return DataSource.LOCAL;
                }
            });
        }

        @Override
        public boolean handles(@NonNull AppIconModel model) {
            // Every AppIconModel is accepted; a missing package shows up only when loadData runs.
            return true;
        }
    }
}
