/*
 * Contract that injects dependencies into a given EmptyStateFragment.
 */
package app.hilt3;

public interface ComponentInjector {

    void injectInto(EmptyStateFragment empty);
}
