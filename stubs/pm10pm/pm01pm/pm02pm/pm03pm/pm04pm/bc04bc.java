// Stand-in for the Hilt runtime under its renamed (obfuscated) name: ApplicationComponentManager; builds the application component once and hands it out.
package pm10pm.pm01pm.pm02pm.pm03pm.pm04pm;

public final class bc04bc implements pm10pm.pm01pm.pm03pm.bc02bc {
    private volatile Object component;
    private final Object componentLock = new Object();
    private final bc05bc componentCreator;

    public bc04bc(bc05bc componentCreator) {
        this.componentCreator = componentCreator;
    }

    @Override
    public Object x() {
        if (component == null) {
            synchronized (componentLock) {
                if (component == null) {
                    component = componentCreator.get();
                }
            }
        }
        return component;
    }
}
