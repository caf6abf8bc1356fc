// Stand-in for the Hilt runtime under a renamed package (inject.runtime): dagger.hilt.internal.Preconditions (checkState).
package inject.runtime.internal;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(boolean expression, String message) {
        pm10pm.pm01pm.pm03pm.bc03bc.om03om(expression, message);
    }
}
