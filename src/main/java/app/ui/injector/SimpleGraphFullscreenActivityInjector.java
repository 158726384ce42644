/*
 * Single-method contract that injects dependencies into a given SimpleGraphFullscreenActivity
 * instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.SimpleGraphFullscreenActivity;

public interface SimpleGraphFullscreenActivityInjector {
    void inject(SimpleGraphFullscreenActivity simpleGraphFullscreenActivity);
}
