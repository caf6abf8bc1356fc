// Stand-in for RxJava 2 under its renamed (obfuscated) name: ObservableOnSubscribe.
package io.reactivex;

public interface b_2<T> {
    void subscribe(a_2<T> emitter) throws Exception;
}
