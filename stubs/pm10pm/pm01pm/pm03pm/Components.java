// Part of the stand-in for the Hilt runtime under its renamed names: the app names the role
// "generated component manager" three ways (pm10pm x(), inject.runtime generatedComponent(),
// inject.core getGeneratedComponent()); this reads the component from any of them.
package pm10pm.pm01pm.pm03pm;

public final class Components {
    private Components() {
    }

    public static Object of(Object owner) {
        if (owner instanceof bc02bc) {
            return ((bc02bc) owner).x();
        }
        if (owner instanceof inject.runtime.internal.GeneratedComponentSource) {
            return ((inject.runtime.internal.GeneratedComponentSource) owner).generatedComponent();
        }
        if (owner instanceof inject.core.runtime.GeneratedComponentSource) {
            return ((inject.core.runtime.GeneratedComponentSource) owner).getGeneratedComponent();
        }
        throw new IllegalStateException("Given component holder " + owner.getClass() + " does not implement a generated component manager");
    }
}
