/*
 * Single-method contract for injecting dependencies into a SuperGraphFullscreenActivity instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;

public interface SuperGraphFullscreenActivityInjector {
    void inject(SuperGraphFullscreenActivity superGraphFullscreenActivity);
}
