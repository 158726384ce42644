/*
 * Static helper assigning a PlanLimitHolder to the activity's widgetLimit field; there is no null
 * check, so any value passed, null included, is stored as is.
 */
package app.ui.injector;


import app.widget.filter.PlanLimitHolder;

import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import dagger.MembersInjector;

public abstract class SuperGraphFullscreenActivityFieldInjector implements MembersInjector {
    public static void injectWidgetLimit(SuperGraphFullscreenActivity superGraphFullscreenActivity, PlanLimitHolder planLimitHolder) {
        superGraphFullscreenActivity.widgetLimit = planLimitHolder;
    }
}
