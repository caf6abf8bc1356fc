// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: dagger.internal.Preconditions.
package pm10pm.pm02pm;

public final class bc03bc {
    private bc03bc() {
    }

    // checkBuilderRequirement
    public static <T> void om01om(T requirement, Class<T> clazz) {
        if (requirement == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }

    // checkNotNull
    public static <T> T om02om(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    // checkNotNullFromProvides
    public static <T> T om03om(T reference) {
        if (reference == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return reference;
    }
}
