/*
 * Hilt component interface whose inject method supplies a TerminalPreviewWidget with its
 * dependencies.
 */
package app.terminal;

public interface ComponentInjector {
    void inject(TerminalPreviewWidget widget);
}
