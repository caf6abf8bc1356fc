// Stand-in for the Hilt runtime under a renamed package (inject.core): UnsafeCasts.unsafeCast.
package inject.core.runtime;

public final class ComponentInjector {
    private ComponentInjector() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T inject(Object delegate) {
        return (T) delegate;
    }
}
