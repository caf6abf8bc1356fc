/*
 * Holds a scan screen's ad state for observers: a NativeAdBinder in result, plus ad and scanning
 * holders that startScan hands to the binder's loadNativeAd.
 */
package com.velvatra.files.explorer.boost.clean.viewmodel;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.adsdk.android.ads.nativead.NativeAdAdapter;
import com.velvatra.files.explorer.boost.clean.ads.controllers.NativeAdBinder;

public class ScanViewModel extends ViewModel {

    private MutableLiveData<NativeAdAdapter> ad = new MutableLiveData<>();
    private MutableLiveData<Boolean> scanning = new MutableLiveData<>();
    private MutableLiveData<NativeAdBinder> result = new MutableLiveData<>();

    public ScanViewModel() {
        // setValue must run on the main thread, so the model has to be created there; seeding
        // result lets getResult observers see a binder at once.
        result.setValue(new NativeAdBinder());
    }

    public LiveData<NativeAdBinder> getResult() {
        return result;
    }

    public LiveData<NativeAdAdapter> getAd() {
        return ad;
    }

    public LiveData<Boolean> getScanning() {
        return scanning;
    }

    public void startScan(Activity context) {
        // Does nothing if result holds null; otherwise the activity and both holders are passed to
        // the binder.
        NativeAdBinder value = result.getValue();
        if (value != null) {
            value.loadNativeAd(context, ad, scanning);
        }
    }
}
