// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: dagger.hilt.internal.Preconditions (checkState).
package pm10pm.pm01pm.pm03pm;

public final class bc03bc {
    private bc03bc() {
    }

    public static void om03om(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
