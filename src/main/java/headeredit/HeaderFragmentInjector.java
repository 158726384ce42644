package headeredit;

import app.header.EnhancedGaugeTheme;

/**
 * Implemented by the fragment component: injects the header editor's screens (their widget
 * factory and the widget menu's plan check), which EnhancedGaugeTheme.onAttach casts to this type (the fields are HeaderFragment's).
 */
public interface HeaderFragmentInjector {
    void injectHeader(EnhancedGaugeTheme fragment);
}
