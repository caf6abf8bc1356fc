// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: the component interface FragmentComponent.
package pm10pm.pm01pm.pm02pm.pm02pm;

public interface bc03bc {
}
