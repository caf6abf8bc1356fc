// Stand-in for the Hilt runtime under a renamed package (inject.runtime): GeneratedComponentManager.
package inject.runtime.internal;

public interface GeneratedComponentSource {
    Object generatedComponent();
}
