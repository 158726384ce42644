/*
 * Single callback the generated component uses to inject a ButtonAbstractFragment.
 */
package widgets.button;

public interface ButtonAbstractFragmentInjector {
    void injectAbstractButtonFragment(ButtonAbstractFragment buttonAbstractFragment);
}
