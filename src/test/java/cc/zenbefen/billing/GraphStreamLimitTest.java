/*
 * Builds a one-page template from JSON holding a two-stream enhanced graph and loads it as device
 * 12's dashboard. It then turns the graph into a full-screen intent and starts the full-screen
 * activity on it. Last, it counts the legend rows that activity draws. Only the first stream,
 * Inside, is expected to get a row.
 */
package cc.zenbefen.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.test.AppStartup;
import app.widgets.intent.WidgetIntentFactory;
import cc.zenbefen.dashboard.DashboardIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;
import cc.zenbefen.ui.widgets.activity.SuperGraphFullscreenActivity;
import dc.BaseApplication;

/**
 * The graph limit answers unpaid: an account without a paid plan (the FREE limits) opens a
 * two-stream graph full screen and the screen shows only the first stream, the one its plan holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphStreamLimitTest {

    @Test
    public void aFreeAccountSeesOneStreamOfTheGraph() {
        AppStartup.run();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Wraps the application in the app theme, so the intent factory receives a themed context.
        Context context = new ContextThemeWrapper(app, com.zenbefen.android.R.style.AppTheme);
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"ENHANCED_GRAPH\",\"id\":5,"
                        + "\"deviceId\":12,\"label\":\"Climate\",\"showLegend\":true,\"allowFullScreen\":true,"
                        + "\"dataStreams\":[{\"title\":\"Inside\",\"pin\":{\"id\":3}},"
                        + "{\"title\":\"Outside\",\"pin\":{\"id\":4}}]}]}",
                TileTemplate.class);
        // The loaded dashboard's widget is then fetched by 5, the id its JSON gives; 12 matches
        // the widget's deviceId.
        DashBoard board = app.dashboardRepository.onDeviceDashboardLoaded(template, 12);
        Widget graph = board.getWidgets().get(5);

        // The factory builds the intent for the full-screen action, which the JSON allows with
        // allowFullScreen set to true.
        Intent intent = new WidgetIntentFactory().createIntent(context, graph, 12, DashBoardType.TILE,
                DashboardIds.ACTION_FULLSCREEN);
        assertNotNull(intent);
        SuperGraphFullscreenActivity activity =
                Robolectric.buildActivity(SuperGraphFullscreenActivity.class, intent).setup().get();

        // The legends layout is found inside the widget container. A single child means one stream
        // was drawn: Inside, the first of the two in the JSON.
        ViewGroup legends = activity.findViewById(viewids.ViewIds.widgetContainer).findViewById(ViewIds.legendsLayout);
        assertEquals(1, legends.getChildCount());
        assertEquals("Inside", ((TextView) legends.getChildAt(0)).getText().toString());
    }
}
