/*
 * Holds the main screen's LiveData state: RAM and storage usage, the drawer tool list, a loading
 * flag and two selection indices. loadRamInfo and loadStorageInfo subscribe to the repository's
 * one-shot observables on the IO scheduler. On the main thread they turn each [total, free] pair
 * into a StorageInfo with a used percentage and set it on the matching LiveData. Each load
 * disposes its previous subscription first, so only the latest request can deliver; refresh runs
 * both, and onCleared disposes both and asks the repository to dismiss its dialog.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.mvvm;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvatra.files.explorer.boost.clean.entity.StorageInfo;
import com.velvatra.files.explorer.boost.clean.ui.home.tools.DrawerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MainViewModel extends ViewModel {

    private static final String TAG = "MainViewModel";
    private final StorageRepository repository;
    private final MutableLiveData<StorageInfo> ramInfo = new MutableLiveData<>();
    private final MutableLiveData<StorageInfo> storageInfo = new MutableLiveData<>();
    private final MutableLiveData<List<DrawerItem>> toolList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    /**
     * Starts at 2 rather than null, so an observer gets that index as soon as it subscribes.
     */
    private final MutableLiveData<Integer> initialIndex = new MutableLiveData<>(2);
    /**
     * Kept, like storageDisposable, so a repeated load or onCleared can cancel the subscription
     * still in flight.
     */
    private Disposable ramDisposable;
    private Disposable storageDisposable;

    public MainViewModel(StorageRepository repository) {
        this.repository = repository;
    }

    public void loadRamInfo(Context context) {
        // Cancels any earlier RAM query so a slow older result cannot overwrite a newer one.
        if (ramDisposable != null) {
            ramDisposable.dispose();
        }
        ramDisposable = repository.observeRamUsage(context).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(longs -> {
                    // Get the results as an array
                    long totalBytes = longs[0];
                    long freeBytes = longs[1];
                    // Used share as a whole percent, truncated: total 8000 and free 2000 give
                    // 6000/8000*100 = 75. The double divisor keeps the fraction; with a zero total
                    // the result is NaN and the int cast gives 0.
                    final int ramPercent = (int) ((totalBytes - freeBytes) / (double) totalBytes * 100);
                    ramInfo.setValue(new StorageInfo(totalBytes, freeBytes, ramPercent));

                }, throwable -> {
                    // Errors are only logged, so ramInfo keeps its previous value; the storage
                    // path below does the same.
                    Log.e(TAG, "showRAM() throwable = " + throwable.getMessage());
                });
    }

    public void loadStorageInfo() {
        if (storageDisposable != null) {
            storageDisposable.dispose();
        }
        storageDisposable = repository.observeStorageUsage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(longs -> {
                    // Get the results as an array
                    long totalBytes = longs[0];
                    long freeBytes = longs[1];
                    // Same formula as for RAM, e.g. total 64 and free 16 give 48/64*100 = 75.
                    final int storagePercent = (int) ((totalBytes - freeBytes) / (double) totalBytes * 100);
                    storageInfo.setValue(new StorageInfo(totalBytes, freeBytes, storagePercent));

                }, throwable -> {
                    Log.e(TAG, "showStorage() throwable = " + throwable.getMessage());
                });
    }

    public MutableLiveData<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    public void selectIndex(int index) {
        selectedIndex.setValue(index);
    }

    public LiveData<List<DrawerItem>> getToolList(Context context) {
        // Each call replaces the list with a freshly built default set, so existing observers are
        // notified again.
        toolList.setValue(DrawerItem.createDefaultItems(context));
        return toolList;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public LiveData<StorageInfo> getRamInfo() {
        return ramInfo;
    }

    public MutableLiveData<Integer> getInitialIndex() {
        return initialIndex;
    }

    public LiveData<StorageInfo> getStorageInfo() {
        return storageInfo;
    }

    /**
     * Storage is requested before RAM, but the two subscriptions are independent and may finish in
     * either order.
     */
    public void refresh(Context context) {
        loadStorageInfo();
        loadRamInfo(context);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Both subscriptions may still be running when the ViewModel is cleared; disposing them
        // stops their main-thread callbacks from setting values afterwards.
        if (ramDisposable != null) {
            ramDisposable.dispose();
        }
        if (storageDisposable != null) {
            storageDisposable.dispose();
        }
        repository.dismissDialog();
    }
}
