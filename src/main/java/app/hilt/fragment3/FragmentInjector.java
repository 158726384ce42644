/*
 * Members-injection contract for EditGroupTemplateFragment, used by HiltFragment's inject step.
 */
package app.hilt.fragment3;

public interface FragmentInjector {

    void injectFragment(EditGroupTemplateFragment fragment);
}
