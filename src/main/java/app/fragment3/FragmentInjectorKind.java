/*
 * Entry point through which a generated component injects a TimelineFragment.
 */
package app.fragment3;

public interface FragmentInjectorKind {
    void inject(TimelineFragment fragment);
}
