/*
 * Injects a ScaleResolver into a WidgetGridLayout by assigning it directly to that layout's
 * layoutHelper field.
 */
package cc.zenbefen.dashboard;

import app.grid.ScaleResolver;

import dagger.MembersInjector;

public abstract class DashboardBinder implements MembersInjector<WidgetGridLayout> {

    public static void bindContent(WidgetGridLayout field, ScaleResolver layoutHelper) {
        field.layoutHelper = layoutHelper;
    }

}
