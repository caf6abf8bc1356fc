// Stand-in for kotlinx.coroutines.Dispatchers under its renamed (obfuscated) name; hands on to the
// served kotlinx-coroutines 1.7.3.
package kotlinx.coroutines;

public final class p0 {
    private p0() {
    }

    // Main
    public static MainCoroutineDispatcher om03om() {
        return Dispatchers.getMain();
    }
}
