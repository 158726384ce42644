package app.quadalia;

import static org.junit.Assert.assertEquals;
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
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"STEP\",\"id\":5,\"deviceId\":12,"
                        + "\"value\":\"9\",\"step\":1,\"pinType\":\"VIRTUAL\",\"pin\":3,\"dataStreamId\":3}]}",
                TileTemplate.class);
        service.dashboardRepository.onDeviceDashboardLoaded(template, 12);

        ServerResponse reported = ((BodyResponseParser) new ParserRegistry().getParser((short) 20))
                .parse(MessageBase.obtain((short) 20, 0, "12\0vw\0" + "3\0" + "42"), GsonFactory.createAppGson(), null);
        ServerResponse passed = new ActionHandlerRegistry().getHandler((short) 20).onTransportResponse(reported, service);

        assertTrue(String.valueOf(passed), passed instanceof CombinedResponse);
        ServerResponse[] syncs = ((CombinedResponse) passed).getResponses();
        assertEquals(1, syncs.length);
        assertTrue(syncs[0] instanceof SyncValueResponse);
        assertEquals(5, ((SyncValueResponse) syncs[0]).getWidgetId());
        OnePinWidget widget = (OnePinWidget) service.dashboardRepository.getDeviceDashBoardArray().get(12).getWidgets().get(5);
        assertEquals("42", widget.getValue());
    }

    @Test
    public void aPageWithoutTheDatastreamGetsTheReportedValue() {
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();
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

        ServerResponse reported = ((BodyResponseParser) new ParserRegistry().getParser((short) 20))
                .parse(MessageBase.obtain((short) 20, 0, "12\0vw\0" + "3\0" + "on"), GsonFactory.createAppGson(), null);
        new ActionHandlerRegistry().getHandler((short) 20).onTransportResponse(reported, service);

        OnePinWidget tileWidget = (OnePinWidget) service.dashboardRepository.getDeviceDashBoardArray().get(12).getWidgets().get(5);
        assertEquals("1", tileWidget.getValue());
        OnePinWidget pageWidget = (OnePinWidget) service.dashboardRepository
                .getDevicePagesDashboard(12, 2, PageType.WIDGET).getWidgets().get(6);
        assertEquals("on", pageWidget.getValue());
    }

    @Test
    public void aPropertyMessageWithAnEmptyElementIsAnsweredWithCode11() {
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();
        ServerResponse reported = ((BodyResponseParser) new ParserRegistry().getParser((short) 19))
                .parse(MessageBase.obtain((short) 19, 0, "12\0\0" + "3\0label\0on"), GsonFactory.createAppGson(), null);
        ServerResponse passed = new ActionHandlerRegistry().getHandler((short) 19).onTransportResponse(reported, service);
        assertEquals(11, passed.getCode());
    }
}
