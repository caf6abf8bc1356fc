// Stand-in for RxJava 2 under its renamed (obfuscated) name: functions.Function.
package io.reactivex.m;

import io.reactivex.functions.Function;

public interface bc04bc<T, R> extends Function<T, R> {
}
