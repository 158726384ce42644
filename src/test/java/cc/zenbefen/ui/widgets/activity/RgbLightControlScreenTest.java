package cc.zenbefen.ui.widgets.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.test.AppStartup;
import app.widgets.intent.WidgetIntentFactory;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.controllers.RgbLightControl;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;
import dc.BaseApplication;

/**
 * An RGB light on a device dashboard opens its control screen on a tap (its type is one the
 * widgets' intent factory lists as opening a screen); the screen shows the animation modes with
 * the light's current one marked.
 */
@RunWith(RobolectricTestRunner.class)
public class RgbLightControlScreenTest {

    @Test
    public void tapOpensTheControlWithTheLightsAnimation() {
        AppStartup.run();
        BaseApplication application = (BaseApplication) RuntimeEnvironment.getApplication();
        // colour pin: blue, RGB, fade, then the three colours of its animation
        String colour = String.join("\u0000", "0", "0", "255", "true", "0",
                "0", "0", "255", "0", "255", "255", "0", "255", "128");
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"RGB_LIGHT_CONTROL\",\"id\":6,"
                        + "\"deviceId\":12,\"label\":\"Lamp\",\"pins\":["
                        + "{\"id\":1,\"pin\":1,\"pinType\":\"VIRTUAL\",\"value\":" + GsonFactory.createAppGson().toJson(colour) + "},"
                        + "{\"id\":2,\"pin\":2,\"pinType\":\"VIRTUAL\"},{\"id\":3,\"pin\":3,\"pinType\":\"VIRTUAL\"},"
                        + "{\"id\":4,\"pin\":4,\"pinType\":\"VIRTUAL\"}]}]}",
                TileTemplate.class);
        DashBoard board = application.dashboardRepository.onDeviceDashboardLoaded(template, 12);
        Widget light = board.getWidgets().get(6);
        // the light plays an animation of three colours (as its dashboard view shows it)
        int[] animation = {Color.rgb(0, 0, 255), Color.rgb(0, 255, 255), Color.rgb(0, 255, 128)};
        assertArrayEquals(animation, ((RgbLightControl) light).getAnimationColors());

        WidgetIntentFactory factory = new WidgetIntentFactory();
        assertTrue(Arrays.asList(factory.getSupportedWidgetTypes()).contains(WidgetType.RGB_LIGHT_CONTROL));
        Intent intent = factory.createActivityIntent(application, light, 12, DashBoardType.TILE, null, -1);
        assertNotNull(intent);
        RgbLightControlActivity activity =
                Robolectric.buildActivity(RgbLightControlActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView modes = activity.findViewById(viewids.ViewIds.main_recycler);
        int count = application.getResources().getStringArray(app.res3.ColorArrays.rgbColors).length;
        assertEquals(count, modes.getAdapter().getItemCount());
        // the light's colours are the third mode of the list
        View third = modes.getLayoutManager().findViewByPosition(2);
        assertNotNull(third);
        assertEquals(View.VISIBLE, third.findViewById(viewids.ViewIds.selectedIndicator).getVisibility());
        View first = modes.getLayoutManager().findViewByPosition(0);
        assertEquals(View.GONE, first.findViewById(viewids.ViewIds.selectedIndicator).getVisibility());
    }
}
