/*
 * Builds a bare service with empty account and dashboard repositories, loads dashboards into its
 * cache from JSON through the app's Gson, and pushes device messages through the same parser and
 * handler lookup the transport uses. The tests check several outcomes. A reported value updates
 * the cached widget on that device and pin and yields one sync for widget 5. Loading more
 * dashboards keeps the earlier ones. A value becomes its mapped key only where a mapping exists. A
 * property message with an empty field is answered with code 11, and an unparsable colour leaves
 * the theme colours as they were.
 */
package app.quadalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ParserRegistry;
import app.transport.ActionHandlerRegistry;
import cc.zenbefen.client.protocol.CombinedResponse;
import cc.zenbefen.client.protocol.MessageBase;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.displays.ValueDisplay;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.model.utils.gson.GsonFactory;
import cc.zenbefen.service.ZenbefenService;

/**
 * A value a device reports passes the service's interceptors: the cached device dashboard's widget
 * on that pin takes it, and the screens are told which widget changed (the sync the dashboard and
 * the widgets' own screens listen for).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceValueSyncTest {

    @Test
    public void reportedValueReachesTheCachedWidget() {
        ZenbefenService service = service();
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"STEP\",\"id\":5,\"deviceId\":12,"
                        + "\"value\":\"9\",\"step\":1,\"pinType\":\"VIRTUAL\",\"pin\":3,\"dataStreamId\":3}]}",
                TileTemplate.class);
        service.dashboardRepository.onDeviceDashboardLoaded(template, 12);

        // Fields are separated by NUL: device 12, then "vw", pin 3 and the value 42, matching the
        // widget's deviceId and pin. The literal is split before 3 because "\03" would read as one
        // octal escape rather than NUL followed by 3.
        ServerResponse passed = receive(service, (short) 20, "12\0vw\0" + "3\0" + "42");

        // The failure message is the returned response itself, so a failing run shows what came
        // back instead.
        assertTrue(String.valueOf(passed), passed instanceof CombinedResponse);
        ServerResponse[] syncs = ((CombinedResponse) passed).getResponses();
        assertEquals(1, syncs.length);
        assertTrue(syncs[0] instanceof SyncValueResponse);
        assertEquals(5, ((SyncValueResponse) syncs[0]).getWidgetId());
        // The widget's value was "9" in the JSON. Reading "42" back shows that the cached widget
        // itself was updated.
        OnePinWidget widget = (OnePinWidget) service.dashboardRepository.getDeviceDashBoardArray().get(12).getWidgets().get(5);
        assertEquals("42", widget.getValue());
    }

    @Test
    public void aReloadedDashboardKeepsTheOtherCachedOnes() {
        ZenbefenService service = service();
        TileTemplate template = GsonFactory.createAppGson().fromJson("{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[]}", TileTemplate.class);
        // Six loads for five devices, with 16 loaded twice. Device 12, the first one loaded, must
        // still be cached afterwards.
        for (int deviceId : new int[] {12, 13, 14, 15, 16, 16}) {
            service.dashboardRepository.onDeviceDashboardLoaded(template, deviceId);
        }
        assertNotNull(service.dashboardRepository.getDeviceDashBoardArray().get(12));
    }

    @Test
    public void aPageWithoutTheDatastreamGetsTheReportedValue() {
        ZenbefenService service = service();
        // The device dashboard maps "on" to key 1; the page has a widget on the pin but no datastream.
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"STEP\",\"id\":5,\"deviceId\":12,"
                        + "\"step\":1,\"pinType\":\"VIRTUAL\",\"pin\":3,\"dataStreamId\":3}],"
                        + "\"widgetDataStreams\":[{\"id\":3,\"pin\":3,\"pinType\":\"VIRTUAL\",\"mappings\":[{\"key\":1,\"value\":\"on\"}]}]}",
                TileTemplate.class);
        service.dashboardRepository.onDeviceDashboardLoaded(template, 12);
        Page page = GsonFactory.createAppGson().fromJson(
                "{\"id\":2,\"widgets\":[{\"type\":\"STEP\",\"id\":6,\"deviceId\":12,"
                        + "\"step\":1,\"pinType\":\"VIRTUAL\",\"pin\":3,\"dataStreamId\":3}]}",
                Page.class);
        service.dashboardRepository.onPageDashboardLoaded(page, PageType.WIDGET, 12);

        // Reports "on" for device 12, pin 3. The tile widget, whose dashboard maps key 1 to "on",
        // must store "1". The page widget must store "on" exactly as sent.
        receive(service, (short) 20, "12\0vw\0" + "3\0" + "on");

        OnePinWidget tileWidget = (OnePinWidget) service.dashboardRepository.getDeviceDashBoardArray().get(12).getWidgets().get(5);
        assertEquals("1", tileWidget.getValue());
        OnePinWidget pageWidget = (OnePinWidget) service.dashboardRepository
                .getDevicePagesDashboard(12, 2, PageType.WIDGET).getWidgets().get(6);
        assertEquals("on", pageWidget.getValue());
    }

    @Test
    public void aPropertyMessageWithAnEmptyElementIsAnsweredWithCode11() {
        ZenbefenService service = service();
        // The second field is empty (two NULs in a row after 12), and the literal is split before
        // 3 to avoid an octal escape. The handler's answer must carry code 11.
        ServerResponse passed = receive(service, (short) 19, "12\0\0" + "3\0label\0on");
        assertEquals(11, passed.getCode());
    }

    @Test
    public void aColourPropertyThatDoesNotParseKeepsTheThemeColours() {
        ZenbefenService service = service();
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"DIGIT4_DISPLAY\",\"id\":5,\"deviceId\":12,"
                        + "\"pinType\":\"VIRTUAL\",\"pin\":3,\"themeColor\":{\"light\":\"#FF0000\",\"dark\":\"#00FF00\"}}]}",
                TileTemplate.class);
        service.dashboardRepository.onDeviceDashboardLoaded(template, 12);

        // A short hex form, which Color.parseColor does not take.
        receive(service, (short) 19, "12\0" + "3\0color\0#F00");

        // Both theme colours must stay as parsed from the JSON: "#FF0000" and "#00FF00" with full
        // alpha, that is 0xFFFF0000 and 0xFF00FF00.
        ValueDisplay widget = (ValueDisplay) service.dashboardRepository.getDeviceDashBoardArray().get(12).getWidgets().get(5);
        assertEquals(0xFFFF0000, widget.getThemeColor().getLightColor());
        assertEquals(0xFF00FF00, widget.getThemeColor().getDarkColor());
    }

    /** A service with empty repositories, as it is before any dashboard loads. */
    private static ZenbefenService service() {
        // The service is constructed directly and never created, so it works only with the two
        // repositories set here. The tests load and read through dashboardRepository.
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();
        return service;
    }

    /** Parses a device message of the given code, as the transport does, and hands it to its handler. */
    private static ServerResponse receive(ZenbefenService service, short code, String body) {
        // Looks up the parser for the code and casts it to BodyResponseParser, which each code
        // used here must map to. The parsed response then goes to the handler for the same code,
        // and that handler's return value is what the tests check.
        ServerResponse reported = ((BodyResponseParser) new ParserRegistry().getParser(code))
                .parse(MessageBase.obtain(code, 0, body), GsonFactory.createAppGson(), null);
        return new ActionHandlerRegistry().getHandler(code).onTransportResponse(reported, service);
    }
}
