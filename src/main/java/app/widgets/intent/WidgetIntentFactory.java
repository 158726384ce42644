/*
 * Builds the Intent that opens a widget's screen from its type and a requested action, returning
 * null when no screen applies. createFullscreenIntent sends the two graph types and video to their
 * fullscreen activities for the fullscreen action, and every other type to the barcode scanner for
 * the barcode action. createActivityIntent opens a per-type activity for the types named in
 * getSupportedWidgetTypes, and createIntent is createFullscreenIntent without page context. Every
 * intent built here, apart from the link buttons, carries the same six extras: widgetId, widget,
 * targetId, dashboardType, pageType and pageId.
 */
package app.widgets.intent;

import android.content.Context;
import android.content.Intent;

import cc.zenbefen.core.activity.WebViewActivity;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.other.LinkButton;
import cc.zenbefen.model.core.widget.other.LinkImageButton;
import cc.zenbefen.ui.widgets.activity.AliasNameActivity;
import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;
import cc.zenbefen.ui.widgets.activity.SimpleGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.TimeInputActivity;
import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;

import app.device.state.WidgetTypeRules;

public class WidgetIntentFactory implements WidgetTypeRules {

    @Override
    public Intent createFullscreenIntent(Context context, Widget widget, int dashBoardType, DashBoardType dashBoardVersion, PageType pageType, int pageId, int action) {
        // A null widget type throws NullPointerException at this switch. Arrow cases do not fall
        // through, so a type whose action check fails leaves the switch and reaches the final
        // return null.
        switch (widget.getType()) {
            // Example: ENHANCED_GRAPH with ACTION_FULLSCREEN opens SuperGraphFullscreenActivity;
            // with ACTION_BARCODE_SCAN it returns null, because the barcode branch exists only in
            // default.
            case ENHANCED_GRAPH -> {
                if (action == DashboardIds.ACTION_FULLSCREEN) {
                    var intent = new Intent(context, SuperGraphFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    // The targetId extra holds the int dashBoardType, while dashboardType holds
                    // the DashBoardType enum.
                    intent.putExtra("targetId", dashBoardType);
                    intent.putExtra("dashboardType", dashBoardVersion);
                    intent.putExtra("pageType", pageType);
                    intent.putExtra("pageId", pageId);
                    return intent;
                }
            }
            case SIMPLE_AGGREGATION_GRAPH -> {
                if (action == DashboardIds.ACTION_FULLSCREEN) {
                    var intent = new Intent(context, SimpleGraphFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", dashBoardType);
                    intent.putExtra("dashboardType", dashBoardVersion);
                    intent.putExtra("pageType", pageType);
                    intent.putExtra("pageId", pageId);
                    return intent;
                }
            }
            case VIDEO -> {
                if (action == DashboardIds.ACTION_FULLSCREEN) {
                    var intent = new Intent(context, VideoFullscreenActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", dashBoardType);
                    intent.putExtra("dashboardType", dashBoardVersion);
                    intent.putExtra("pageType", pageType);
                    intent.putExtra("pageId", pageId);
                    return intent;
                }
            }
            // Any type other than the three above, including those handled by
            // createActivityIntent, gets the barcode scanner for ACTION_BARCODE_SCAN.
            default -> {
                if (action == DashboardIds.ACTION_BARCODE_SCAN) {
                    var intent = new Intent(context, WidgetBarcodeScanActivity.class);
                    intent.putExtra("widgetId", widget.getId());
                    intent.putExtra("widget", widget);
                    intent.putExtra("targetId", dashBoardType);
                    intent.putExtra("dashboardType", dashBoardVersion);
                    intent.putExtra("pageType", pageType);
                    intent.putExtra("pageId", pageId);
                    return intent;
                }
            }
        }
        return null;
    }

    @Override
    public Intent createActivityIntent(Context context, Widget widget, int dashBoardType, DashBoardType dashBoardVersion, PageType pageType, int pageId) {
        // Unlike createFullscreenIntent, no action is checked: the type alone picks the activity,
        // and types outside the five cases yield null.
        return switch (widget.getType()) {
            case RGB_LIGHT_CONTROL -> {
                var intent = new Intent(context, RgbLightControlActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", dashBoardType);
                intent.putExtra("dashboardType", dashBoardVersion);
                intent.putExtra("pageType", pageType);
                intent.putExtra("pageId", pageId);
                yield intent;
            }
            // WebViewActivity builds these intents itself from the link widget, so the six common
            // extras are not added here; the cast throws ClassCastException if the widget is not
            // the matching link class.
            case LINK_BUTTON -> WebViewActivity.createIntent(context, (LinkButton) widget);
            case LINK_IMAGE_BUTTON -> WebViewActivity.createIntent(context, (LinkImageButton) widget);
            case TIME_INPUT -> {
                var intent = new Intent(context, TimeInputActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", dashBoardType);
                intent.putExtra("dashboardType", dashBoardVersion);
                intent.putExtra("pageType", pageType);
                intent.putExtra("pageId", pageId);
                yield intent;
            }
            case ALIAS_NAME -> {
                var intent = new Intent(context, AliasNameActivity.class);
                intent.putExtra("widgetId", widget.getId());
                intent.putExtra("widget", widget);
                intent.putExtra("targetId", dashBoardType);
                intent.putExtra("dashboardType", dashBoardVersion);
                intent.putExtra("pageType", pageType);
                intent.putExtra("pageId", pageId);
                yield intent;
            }
            default -> null;
        };
    }

    /**
     * Lists exactly the types that createActivityIntent maps to an intent; a fresh array is
     * returned on each call, so callers may modify it.
     */
    @Override
    public WidgetType[] getSupportedWidgetTypes() {
        return new WidgetType[]{
                WidgetType.RGB_LIGHT_CONTROL,
                WidgetType.LINK_BUTTON,
                WidgetType.LINK_IMAGE_BUTTON,
                WidgetType.TIME_INPUT,
                WidgetType.ALIAS_NAME
        };
    }

    /**
     * Passes null pageType and pageId -1, so the built intent records no page; returns null in the
     * same cases as createFullscreenIntent.
     */
    @Override
    public Intent createIntent(Context context, Widget widget, int dashBoardType, DashBoardType dashBoardVersion, int action) {
        return createFullscreenIntent(context, widget, dashBoardType, dashBoardVersion, null, -1, action);
    }
}
