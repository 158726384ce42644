package cc.zenbefen.provisioning;

import cc.zenbefen.constructor.ServerLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import app.drawer.model.CreationState;
import cc.zenbefen.client.protocol.response.device.DeviceResponse;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.shell.viewmodel.DeviceManualCreateViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Creating a device by hand, without hardware, through the manual-create screen's view model on
 * the cloud server stand-in: the templates come from the server, the device is made from the one
 * chosen under the typed name, and the flow ends on the new device's id.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManualCreateTest {

    private final ServerLink session = new ServerLink();

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void createsADeviceFromATemplateAndEndsOnItsId() {
        DeviceManualCreateViewModel viewModel = new DeviceManualCreateViewModel(new SavedStateHandle(),
                session.account, new DashboardRepository(), session.events);
        viewModel.getState().observeForever(state -> { });
        session.untilWithClock(() -> viewModel.getTemplates().getValue() != null && viewModel.getTemplates().getValue().length > 0);

        TileTemplate template = viewModel.getTemplates().getValue()[0];
        viewModel.selectTemplate(template);
        viewModel.getDeviceNameLiveData().setValue("Garage plug");
        viewModel.submitCreate();
        session.untilWithClock(() -> viewModel.getState().getValue() instanceof CreationState.SuccessState);

        int id = ((CreationState.SuccessState) viewModel.getState().getValue()).getDeviceId();
        assertTrue(id > 0);
        DeviceResponse created = (DeviceResponse) session.responses.stream()
                .filter(r -> r instanceof DeviceResponse && r.getActionId() == 42).findFirst().get();
        assertEquals(id, created.getDeviceId());
        assertEquals("Garage plug", created.getObjectBody().getName());
        assertEquals(template.getProductId(), created.getObjectBody().getProductId());
    }
}
