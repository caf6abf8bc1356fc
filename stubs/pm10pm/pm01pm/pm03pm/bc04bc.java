// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: dagger.hilt.internal.UnsafeCasts (unsafeCast).
package pm10pm.pm01pm.pm03pm;

public final class bc04bc {
    private bc04bc() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T om01om(Object delegate) {
        return (T) delegate;
    }
}
