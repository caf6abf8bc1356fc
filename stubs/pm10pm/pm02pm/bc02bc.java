// Stand-in for the Hilt/Dagger runtime under its renamed (obfuscated) name: dagger.internal.MemoizedSentinel, the "not yet created" marker of a scoped field.
package pm10pm.pm02pm;

public final class bc02bc {
}
