/*
 * Drives DeviceClaimViewModel directly against a ServerLink session, with no screen. setUp
 * registers one claim code on the session's server, points UserPreferences at the same host and
 * port, and builds the view model with the matching ServerData and the session's events. It then
 * observes the view model's actions and canGoBack. Each test calls view model methods in the order
 * a user would, waits on session.untilWithClock for the asynchronous state to settle, and then
 * checks the resulting ClaimingState, the back flag and the emitted actions.
 */
package cc.zenbefen.provisioning;

import cc.zenbefen.constructor.ServerLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;
import org.robolectric.RuntimeEnvironment;

import app.devices2.ClaimCodeInputPolicy;
import app.prefs.UserPreferences;
import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.provisioning.model.ClaimingAction;
import cc.zenbefen.provisioning.model.ClaimingState;
import cc.zenbefen.provisioning.viewmodel.DeviceClaimViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Claiming a device on the cloud server stand-in through the claim screen's view model: a code
 * typed by hand or read from the device's QR label adds the device to the account, and a code the
 * server doesn't know ends on the failure screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceClaimViewModelTest {

    private ServerLink session;
    private DeviceClaimViewModel viewModel;
    /**
     * Every ClaimingAction the view model emits, appended in order by the observer attached in
     * setUp.
     */
    private final List<ClaimingAction> actions = new ArrayList<>();

    @Before
    public void setUp() {
        session = new ServerLink();
        // Initialised before the view model is constructed, with the same host and port that the
        // ServerData below carries.
        UserPreferences.getInstance().init(RuntimeEnvironment.getApplication(), "127.0.0.1", 443);
        session.server.store().addClaimCode("ZB-7Q4K", "Garden plug", 1);
        viewModel = new DeviceClaimViewModel(new SavedStateHandle(), new ClaimCodeInputPolicy(),
                new ServerData("127.0.0.1", "127.0.0.1", 443, "test-app", null), session.events);
        viewModel.getAction().observeForever(actions::add);
        // An empty observer keeps canGoBack active, so the tests' getValue checks read a current
        // value rather than a stale or null one.
        viewModel.getCanGoBack().observeForever(canGoBack -> { });
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void claimsByTypedCodeAndFinishesOnTheNewDevice() {
        viewModel.showManualEntry();
        assertTrue(viewModel.getState().getValue() instanceof ClaimingState.ManualEntry);

        viewModel.claimByText("ZB-7Q4K");
        // The claim completes asynchronously through the server, so the test waits for Success
        // instead of asserting at once.
        session.untilWithClock(() -> viewModel.getState().getValue() instanceof ClaimingState.Success);

        ClaimingState.Success success = (ClaimingState.Success) viewModel.getState().getValue();
        assertEquals("Garden plug", success.getDevice().getName());
        assertTrue(success.getDeviceId() > 0);
        assertFalse(viewModel.getCanGoBack().getValue());

        viewModel.finish();
        // Finish is expected as the second-to-last action, which means finish() emits one further
        // action after it; checking only the last entry would not match.
        assertEquals(new ClaimingAction.Finish(success.getDeviceId()), actions.get(actions.size() - 2));
    }

    @Test
    public void anUnknownScannedCodeEndsOnTheFailureScreen() {
        viewModel.startScan();
        viewModel.claimByCode("ZB-0000");
        session.untilWithClock(() -> viewModel.getState().getValue() instanceof ClaimingState.Failure);

        ClaimingState.Failure failure = (ClaimingState.Failure) viewModel.getState().getValue();
        // This is false here because the code came through startScan and claimByCode rather than
        // the manual-entry path.
        assertFalse(failure.getManualClaim());
        assertTrue(viewModel.getCanGoBack().getValue());
        viewModel.goBack();
        assertTrue(viewModel.getState().getValue() instanceof ClaimingState.Start);
    }
}
