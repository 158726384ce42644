/*
 * Single-method contract for injecting dependencies into an AliasNameActivity instance.
 */
package app.ui.injector;

import cc.zenbefen.ui.widgets.activity.AliasNameActivity;

public interface AliasNameActivityInjector {
    void inject(AliasNameActivity aliasNameActivity);
}
