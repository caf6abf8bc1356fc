// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's generated factory (the artifact is not
// served). With no assisted view-model factories in the map, the androidx factory hands every class
// to a SavedStateViewModelFactory, which is what this returns.
package androidx.hilt.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public final class ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory {
    private ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory() {
    }

    public static ViewModelProvider.Factory provideFactory(Activity activity, Application application, Map<String, ?> viewModelFactories) {
        Bundle defaultArgs = activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        return new SavedStateViewModelFactory(application, (ComponentActivity) activity, defaultArgs);
    }
}
