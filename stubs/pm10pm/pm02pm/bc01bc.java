// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: dagger.internal.DoubleCheck (reentrantCheck).
package pm10pm.pm02pm;

public final class bc01bc {
    private bc01bc() {
    }

    public static Object om01om(Object currentInstance, Object newInstance) {
        boolean isReentrant = !(currentInstance instanceof bc02bc);
        if (isReentrant && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                    + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }
}
