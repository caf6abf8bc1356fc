// Stand-in for RxJava 2 under its renamed (obfuscated) name: Flowable, and the ParallelFlowable that its om09om() (parallel) gives; each member hands on
// to the served rxjava 2.2.21.
package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.parallel.ParallelFlowable;

public final class bc03bc<T> {
    private final Flowable<T> flowable;

    private bc03bc(Flowable<T> flowable) {
        this.flowable = flowable;
    }

    // fromIterable
    public static <T> bc03bc<T> om06om(Iterable<? extends T> source) {
        return new bc03bc<>(Flowable.<T>fromIterable(source));
    }

    // parallel
    public Parallel<T> om09om() {
        return new Parallel<>(flowable.parallel());
    }

    // observeOn
    public bc03bc<T> om07om(Scheduler scheduler) {
        return new bc03bc<>(flowable.observeOn(scheduler));
    }

    // subscribe(onNext, onError, onComplete)
    public Disposable om10om(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        return flowable.subscribe(onNext, onError, onComplete);
    }

    public static final class Parallel<T> {
        private final ParallelFlowable<T> parallel;

        Parallel(ParallelFlowable<T> parallel) {
            this.parallel = parallel;
        }

        // runOn
        public Parallel<T> om05om(Scheduler scheduler) {
            return new Parallel<>(parallel.runOn(scheduler));
        }

        // map
        public <R> Parallel<R> om03om(Function<? super T, ? extends R> mapper) {
            return new Parallel<R>(parallel.map(mapper));
        }

        // sequential
        public bc03bc<T> om07om() {
            return new bc03bc<>(parallel.sequential());
        }
    }
}
