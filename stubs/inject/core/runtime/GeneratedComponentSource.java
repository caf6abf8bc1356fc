// Stand-in for the Hilt runtime under a renamed package (inject.core): GeneratedComponentManager.
package inject.core.runtime;

public interface GeneratedComponentSource {
    Object getGeneratedComponent();
}
