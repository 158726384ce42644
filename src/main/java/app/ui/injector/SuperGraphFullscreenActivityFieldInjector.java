package app.ui.injector;

import Te.a_2;

import app.widget.filter.PlanLimitHolder;

import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;

public abstract class SuperGraphFullscreenActivityFieldInjector implements a_2 {
    /**
     * Writes the field directly from another package, so widgetLimit must stay public.
     */
    public static void injectWidgetLimit(SuperGraphFullscreenActivity superGraphFullscreenActivity, PlanLimitHolder planLimitHolder) {
        superGraphFullscreenActivity.widgetLimit = planLimitHolder;
    }
}
