/*
 * Declares the one inject call that HiltWidgetFragment reaches through its generated component.
 */
package app.hilt2;

public interface FragmentInjector {
    void inject(LcdDemoValueSetter frag);
}
