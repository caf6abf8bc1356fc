// Stand-in for RxAndroid 2's AndroidSchedulers under its renamed (obfuscated) name; hands on to
// the served rxandroid 2.1.1.
package io.reactivex.j.pm02pm;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class bc01bc {
    private bc01bc() {
    }

    // mainThread
    public static Scheduler om01om() {
        return AndroidSchedulers.mainThread();
    }
}
