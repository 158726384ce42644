/*
 * Single-method contract for injecting dependencies into a TimeInputActivity instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.TimeInputActivity;

public interface TimeInputActivityInjector {
    void inject(TimeInputActivity timeInputActivity);
}
