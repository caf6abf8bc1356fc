// Stand-in for RxJava 2 under its renamed (obfuscated) name: functions.Consumer.
package io.reactivex.m;

import io.reactivex.functions.Consumer;

public interface bc03bc<T> extends Consumer<T> {
}
