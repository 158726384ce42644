/*
 * Single-method contract for injecting dependencies into a WidgetBarcodeScanActivity instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;

public interface WidgetBarcodeScanActivityInjector {
    void inject(WidgetBarcodeScanActivity widgetBarcodeScanActivity);
}
