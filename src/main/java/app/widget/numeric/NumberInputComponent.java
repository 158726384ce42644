/*
 * Declares the single method that HiltWidgetFragment.inject calls with itself cast to
 * NumberInputFragment.
 */
package app.widget.numeric;

public interface NumberInputComponent {
    void injectNumberInput(NumberInputFragment fragment);
}
