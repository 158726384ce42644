/*
 * Follows one graph widget from template JSON to its full-screen screen. The JSON is parsed with
 * the app's Gson into a template and loaded as device 12's dashboard. The graph is then built and
 * bound through its adapter, with a listener that records property updates. Clicking the
 * full-screen button must record exactly one value, a WidgetAction. Its action id goes to the
 * intent factory along with the widget, device 12 and the TILE type. The resulting intent starts
 * the full-screen activity, whose widget container must show the label from the JSON.
 */
package cc.zenbefen.ui.widgets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.dashboard.adapters.DashboardEventListener;
import app.test.AppStartup;
import app.widgets.intent.WidgetIntentFactory;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.adapters.impl.displays.SimpleGraphWidgetAdapter;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;
import dc.BaseApplication;

/**
 * A graph on a device dashboard: its full-screen button asks the dashboard for the full-screen
 * action, the widgets' intent factory turns that into the graph's full-screen screen, and that
 * screen shows the graph of the dashboard's widget.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphFullscreenTest {

    @Test
    public void fullScreenButtonOpensTheGraph() {
        // Startup runs before the application's dashboard repository is used.
        AppStartup.run();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // the dashboard's views are made in a screen of the app's theme
        Context context = new ContextThemeWrapper(app, com.zenbefen.android.R.style.AppTheme);
        // The widget has fullScreenEnabled set to true. Its deviceId of 12 matches the device
        // passed to the repository and to the intent factory.
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"SIMPLE_AGGREGATION_GRAPH\",\"id\":5,"
                        + "\"deviceId\":12,\"label\":\"Temperature\",\"fullScreenEnabled\":true,"
                        + "\"pinType\":\"VIRTUAL\",\"pin\":3,\"dataStreamId\":3}]}",
                TileTemplate.class);
        DashBoard board = app.dashboardRepository.onDeviceDashboardLoaded(template, 12);
        Widget graph = board.getWidgets().get(5);

        // the dashboard's graph and its full-screen button
        List<Object> actions = new ArrayList<>();
        SimpleGraphWidgetAdapter adapter = new SimpleGraphWidgetAdapter();
        adapter.setInteractive(true);
        View view = adapter.createView(context, graph);
        // Only property updates are recorded, so the full-screen click must arrive through
        // onPropertyUpdate and no other callback.
        adapter.onBindExtras(view, new DashboardEventListener() {
            @Override public void onServerAction(ServerAction action) { }
            @Override public void onIntUpdate(int record) { }
            @Override public void onStringUpdate(String record) { }
            @Override public void onPropertyUpdate(int widgetId, Object value) { actions.add(value); }
            @Override public void onStringPairUpdate(String record, String to) { }
        });
        // The extras listener is set before binding, and the click comes only after the widget is
        // bound.
        adapter.bindWidget(view, graph);
        view.findViewById(ViewIds.full_screen).performClick();

        // Exactly one update per click. The value is cast to WidgetAction below, so an update of
        // any other type fails with a cast error.
        assertEquals(1, actions.size());
        Intent intent = new WidgetIntentFactory().createIntent(context, graph, 12, DashBoardType.TILE,
                ((WidgetAction) actions.get(0)).getActionId());
        assertNotNull(intent);
        SimpleGraphFullscreenActivity activity =
                Robolectric.buildActivity(SimpleGraphFullscreenActivity.class, intent).setup().get();

        // The title is searched inside the widget container, so a title elsewhere on the screen
        // does not count.
        TextView title = activity.findViewById(viewids.ViewIds.widgetContainer).findViewById(ViewIds.title);
        assertEquals("Temperature", title.getText().toString());
        // Visibility is checked too, because a hidden title could still hold the label.
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
