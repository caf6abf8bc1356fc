// Stand-in for RxJava 2 under its renamed (obfuscated) name: Disposable.
package io.reactivex.k;

import io.reactivex.disposables.Disposable;

public interface bc03bc extends Disposable {
}
