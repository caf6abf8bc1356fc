// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ComponentSupplier.
package pm10pm.pm01pm.pm02pm.pm03pm.pm04pm;

public interface bc05bc {
    Object get();
}
