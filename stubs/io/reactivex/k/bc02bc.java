// Stand-in for RxJava 2 under its renamed (obfuscated) name: CompositeDisposable; hands on to the served rxjava 2.2.21 one.
package io.reactivex.k;

import io.reactivex.disposables.CompositeDisposable;

public final class bc02bc implements bc03bc {
    private final CompositeDisposable disposables = new CompositeDisposable();

    // add
    public boolean om02om(bc03bc disposable) {
        return disposables.add(disposable);
    }

    // clear
    public void om04om() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
