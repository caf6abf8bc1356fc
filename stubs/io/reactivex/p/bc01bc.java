// Stand-in for RxJava 2 under its renamed (obfuscated) name: schedulers.Schedulers; hands on to the served rxjava 2.2.21 schedulers.
package io.reactivex.p;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class bc01bc {
    private bc01bc() {
    }

    // computation
    public static Scheduler om01om() {
        return Schedulers.computation();
    }

    // io
    public static Scheduler om03om() {
        return Schedulers.io();
    }

    // newThread
    public static Scheduler om04om() {
        return Schedulers.newThread();
    }
}
