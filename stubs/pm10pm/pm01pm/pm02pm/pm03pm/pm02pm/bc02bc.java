// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: ActivityRetainedComponentBuilder.
package pm10pm.pm01pm.pm02pm.pm03pm.pm02pm;

public interface bc02bc {
    pm10pm.pm01pm.pm02pm.pm02pm.bc02bc build();
}
