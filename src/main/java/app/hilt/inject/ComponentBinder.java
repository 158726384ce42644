/*
 * Static helper that stores the given MenuHandler in a MenuWidget's menuWidgetActionHandler field.
 */
package app.hilt.inject;

import app.dashboard.ui.MenuHandler;
import dagger.MembersInjector;

/**
 * component bind delegator
 */
public abstract class ComponentBinder implements MembersInjector {

    public static void bindComponent(MenuWidget fragment, MenuHandler actionHandler) {
        fragment.menuWidgetActionHandler = actionHandler;
    }
}
