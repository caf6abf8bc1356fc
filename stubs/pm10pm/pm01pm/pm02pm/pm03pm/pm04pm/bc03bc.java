// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.
package pm10pm.pm01pm.pm02pm.pm03pm.pm04pm;

public final class bc03bc {
    private bc03bc() {
    }

    public static pm10pm.pm01pm.pm02pm.bc01bc om01om() {
        return new pm10pm.pm01pm.pm02pm.bc01bc() {
        };
    }
}
