// Stand-in for RxJava 2 under its renamed (obfuscated) name: functions.Action.
package io.reactivex.m;

import io.reactivex.functions.Action;

public interface bc01bc extends Action {
}
