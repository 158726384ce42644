/*
 * Single-method contract for injecting dependencies into a VideoFullscreenActivity instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;

public interface VideoFullscreenActivityInjector {
    void inject(VideoFullscreenActivity videoFullscreenActivity);
}
