package app.hilt.inject;

/**
 * base widget setting interface
 */
public interface WidgetInjector {
    /**
     * DataTypeFragment.inject() casts the generated component to this type and calls this.
     */
    void inject(MenuSettingsFragment2 widgetSettingsFragment);
}
