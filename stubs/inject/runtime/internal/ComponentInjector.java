// Stand-in for the Hilt runtime under a renamed package (inject.runtime): UnsafeCasts.unsafeCast.
package inject.runtime.internal;

public final class ComponentInjector {
    private ComponentInjector() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T checkInjectable(Object delegate) {
        return (T) delegate;
    }
}
