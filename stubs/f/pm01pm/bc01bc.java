// Stand-in for javax.inject.Provider under its renamed (obfuscated) name.
package f.pm01pm;

public interface bc01bc<T> {
    T get();
}
