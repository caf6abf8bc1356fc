// Stand-in for EventBus 3 under its renamed (obfuscated) name; hands on to the served
// org.greenrobot:eventbus 3.2.0 default bus, so its events meet those of EventBus.getDefault().
package org.greenrobot.eventbus;

public final class bc03bc {
    private static final bc03bc DEFAULT = new bc03bc();

    private bc03bc() {
    }

    // getDefault
    public static bc03bc om03om() {
        return DEFAULT;
    }

    // post
    public void b(Object event) {
        EventBus.getDefault().post(event);
    }

    // register
    public void f(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    // unregister
    public void h(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
