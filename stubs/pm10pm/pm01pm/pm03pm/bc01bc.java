// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: GeneratedComponent, the marker of every generated component.
package pm10pm.pm01pm.pm03pm;

public interface bc01bc {
}
