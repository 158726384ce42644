/*
 * Entry point through which a generated component injects a ResolveLogEventDialog.
 */
package app.fragment3;

public interface FragmentInjectorSecond {
    void inject(ResolveLogEventDialog dialog);
}
