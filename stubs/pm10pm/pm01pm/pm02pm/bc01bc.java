// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: ActivityRetainedLifecycle (no member of it is called).
package pm10pm.pm01pm.pm02pm;

public interface bc01bc {
}
