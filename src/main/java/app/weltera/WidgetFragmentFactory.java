/*
 * Concrete factory whose overrides each return what one of app.factory.WidgetFragmentFactory's
 * default methods builds, so all fragment and intent creation logic lives in the interface.
 */
package app.weltera;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cc.zenbefen.model.additional.GridMode;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;

/**
 * Every method forwards to a default method of the interface, with its own arguments unchanged.
 * The class holds no state.
 */
public final class WidgetFragmentFactory implements app.factory.WidgetFragmentFactory {
    @Override
    public Fragment createDisplayFragment(WidgetType type) {
        // Delegates to the interface's default createSettingsFragment with the same type.
        return app.factory.WidgetFragmentFactory.super.createSettingsFragment(type);
    }

    @Override
    public Fragment createEditorFragment(WidgetType type) {
        // Among the fragment methods, the only one that calls its same-named default.
        return app.factory.WidgetFragmentFactory.super.createEditorFragment(type);
    }


    @Override
    public Fragment createSettingsFragment(WidgetType type) {
        // Delegates to the interface's default createPlaceholderFragment.
        return app.factory.WidgetFragmentFactory.super.createPlaceholderFragment(type);
    }

    @Override
    public Intent createWidgetIntent(Context context, Widget widget, DashBoardType dashBoardType, GridMode gridMode, long activeProjectId, boolean isShared, int deviceCount, PageType pageType, int pageId) {
        return app.factory.WidgetFragmentFactory.super.createWidgetIntent(context, widget, dashBoardType, gridMode, activeProjectId, isShared, deviceCount, pageType, pageId);
    }

    @Override
    public Fragment createPlaceholderFragment(WidgetType type) {
        // Delegates to the default createDisplayFragment, so display, settings and placeholder
        // each map to a differently named default.
        return app.factory.WidgetFragmentFactory.super.createDisplayFragment(type);
    }
}
