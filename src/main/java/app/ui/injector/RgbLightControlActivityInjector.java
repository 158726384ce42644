/*
 * Single-method contract for injecting dependencies into an RgbLightControlActivity instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;

public interface RgbLightControlActivityInjector {
    void inject(RgbLightControlActivity rgbLightControlActivity);
}
