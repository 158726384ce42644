package app.hilt.inject;

import app.dashboard.ui.MenuHandler;

/**
 * component bind delegator
 */
public abstract class ComponentBinder implements Te.a_2 {

    /**
     * Only assigns the field. A null handler is stored as given.
     */
    public static void bindComponent(MenuWidget fragment, MenuHandler actionHandler) {
        fragment.menuWidgetActionHandler = actionHandler;
    }
}
