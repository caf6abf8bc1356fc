// Stand-in for RxJava 2 under its renamed (obfuscated) name: ObservableEmitter; hands on to the served rxjava 2.2.21 emitter.
package io.reactivex;

public final class a_2<T> {
    private final ObservableEmitter<T> emitter;

    a_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
