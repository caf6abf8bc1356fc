// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: GeneratedComponentManager; x() is generatedComponent().
package pm10pm.pm01pm.pm03pm;

public interface bc02bc {
    Object x();
}
