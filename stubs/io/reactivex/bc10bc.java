// Stand-in for RxJava 2 under its renamed (obfuscated) name: Observable; each member hands on to the served rxjava 2.2.21 Observable.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class bc10bc<T> {
    private final Observable<T> observable;

    private bc10bc(Observable<T> observable) {
        this.observable = observable;
    }

    // just
    public static <T> bc10bc<T> d(T item) {
        return new bc10bc<>(Observable.just(item));
    }

    // create
    public static <T> bc10bc<T> om05om(final b_2<T> source) {
        return new bc10bc<>(Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                source.subscribe(new a_2<>(emitter));
            }
        }));
    }

    // concat
    public static <T> bc10bc<T> om03om(bc10bc<? extends T> source1, bc10bc<? extends T> source2,
                                       bc10bc<? extends T> source3, bc10bc<? extends T> source4) {
        return new bc10bc<>(Observable.<T>concat(source1.observable, source2.observable,
                source3.observable, source4.observable));
    }

    // subscribeOn
    public bc10bc<T> m(Scheduler scheduler) {
        return new bc10bc<>(observable.subscribeOn(scheduler));
    }

    // observeOn
    public bc10bc<T> f(Scheduler scheduler) {
        return new bc10bc<>(observable.observeOn(scheduler));
    }

    // map
    public <R> bc10bc<R> e(Function<? super T, ? extends R> mapper) {
        return new bc10bc<R>(observable.map(mapper));
    }

    // subscribe(onNext)
    public io.reactivex.k.bc03bc h(Consumer<? super T> onNext) {
        return wrap(observable.subscribe(onNext));
    }

    // subscribe(onNext, onError)
    public io.reactivex.k.bc03bc i(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return wrap(observable.subscribe(onNext, onError));
    }

    // subscribe(onNext, onError, onComplete)
    public io.reactivex.k.bc03bc j(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        return wrap(observable.subscribe(onNext, onError, onComplete));
    }

    private static io.reactivex.k.bc03bc wrap(final Disposable disposable) {
        return new io.reactivex.k.bc03bc() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
