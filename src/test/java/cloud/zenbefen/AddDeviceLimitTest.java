package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.ActionIds;
import app.res3.ViewIds;
import app.test.AppStartup;
import cc.zenbefen.billing.activity.BillingActivity;
import app.billing3.BillingEvent;
import cc.zenbefen.billing.viewmodel.BillingViewModel;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import org.robolectric.Robolectric;
import java.util.List;
import java.util.stream.Collectors;
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity;
import resources.Strings;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.cloud.Seed;

/**
 * The device list's add action, signed in as the demo user (an admin): under the plan's device
 * limit it opens the add-device chooser (over Wi-Fi, or by a device's code, as the account's
 * provision type BOTH allows), and Wi-Fi goes on into provisioning with the new device's token; with the organization
 * at its FREE plan's limit (two devices) the limit stops the add flow and opens the billing
 * screen's limit intro for the device list instead; a role without billing asks the server for
 * the token, which refuses it (21), and is told the plan allows no more devices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceLimitTest {

    private ProgramStart start;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void underThePlanLimitTheChooserLeadsIntoProvisioning() {
        start = new ProgramStart(store -> {
            JsonObject plan = store.plan(store.user(Seed.DEMO_EMAIL)).deepCopy();
            plan.addProperty("devicesLimit", 10);
            store.setPlan(store.user(Seed.DEMO_EMAIL), plan);
        }, DeviceDashboardTest::signIn);
        FragmentActivity activity = tapAdd();

        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().findFragmentByTag("deviceCreate") != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        RecyclerView options = options(activity);
        // both ways, as the account's provision type (BOTH) allows: over Wi-Fi, and by the code of a device
        assertEquals(2, options.getChildCount());
        assertTrue(ProgramStart.texts(options.getChildAt(0)).contains(activity.getString(Strings.addRemotelyTitle)));
        assertTrue(ProgramStart.texts(options.getChildAt(1)).contains(activity.getString(Strings.manualActivationTitle)));

        options.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(DeviceProvisioningActivity.class.getName(), started[0].getComponent().getClassName());
        JsonObject device = start.server.store().devices(start.server.store().user(Seed.DEMO_EMAIL)).stream()
                .filter(d -> d.get("id").getAsInt() == started[0].getIntExtra("id", 0)).findFirst().orElseThrow();
        assertEquals(device.get("token").getAsString(), started[0].getStringExtra("token"));
    }

    @Test
    public void aFullPlanStopsAddingADevice() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        FragmentActivity activity = tapAdd();

        Intent[] started = new Intent[1];
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(BillingActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("cc.zenbefen.billing.ACTION_INTRO_LIMIT", started[0].getAction());
        assertEquals("DEVICE_LIST", started[0].getStringExtra("feature"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("deviceCreate"));
    }

    @Test
    public void aRoleWithoutBillingIsToldThePlanIsFull() {
        // every permission but billing (Permission.BILLING: 16777216 of group 3), at the FREE plan's two devices
        start = new ProgramStart(store -> store.user(Seed.DEMO_EMAIL).role.addProperty("permissionGroup3", ~16777216),
                DeviceDashboardTest::signIn);
        FragmentActivity activity = tapAdd();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().findFragmentByTag("deviceCreate") != null);
        options(activity).getChildAt(0).performClick();

        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().findFragmentByTag("provisioning_error") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("provisioning_error");
        AppStartup.INSTANCE.until(() -> "no dialog", () -> dialog.getDialog() != null);
        assertTrue(ProgramStart.texts(dialog.getDialog().getWindow().getDecorView()).contains(activity.getString(Strings.planLimitMessage)));
        assertEquals(2, start.server.store().devices(start.server.store().user(Seed.DEMO_EMAIL)).size());
    }

    /** The add-device chooser's ways, laid out. */
    private static RecyclerView options(FragmentActivity activity) {
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deviceCreate")).requireView();
        RecyclerView options = sheet.findViewById(ViewIds.recycler_view);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, 1920);
        return options;
    }

    /**
     * The billing screen the limit opens lists the plans with the store's prices (the Play store
     * stand-in), and a plan bought there stays unpaid: the store's purchase is pending, the cloud
     * server has not seen it paid, and the organization keeps its FREE plan.
     */
    @Test
    public void theBillingScreenListsThePlansAndAPurchaseStaysUnpaid() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        FragmentActivity activity = tapAdd();
        Intent[] started = new Intent[1];
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        FragmentActivity billing = Robolectric.buildActivity(BillingActivity.class, started[0]).setup().get();
        View root = billing.getWindow().getDecorView();
        String buy = "Switch To PRO";
        AppStartup.INSTANCE.until(() -> shown(root).toString(), () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
            return shown(root).containsAll(List.of("$4.99/ month", "$99.99/ month", buy));
        });

        List<View> buttons = new java.util.ArrayList<>();
        collect(root, buy, buttons);
        buttons.get(0).performClick();
        BillingViewModel viewModel = new ViewModelProvider(billing).get(BillingViewModel.class);
        AppStartup.INSTANCE.until(() -> String.valueOf(viewModel.getScreenState().getValue()),
                () -> viewModel.getScreenState().getValue() instanceof BillingEvent.PurchaseError);
        // The error page lies over the plans with the screen's background.
        AppStartup.INSTANCE.until(() -> "no error page", () -> billing.getSupportFragmentManager().findFragmentByTag("failure") != null);
        assertTrue(AccountScreensTest.opaque(billing.getSupportFragmentManager().findFragmentByTag("failure").requireView()));
        synchronized (start.server.store()) {
            assertEquals("FREE", start.server.store().plan(start.server.store().user(Seed.DEMO_EMAIL)).get("type").getAsString());
        }
    }

    private static List<String> shown(View root) {
        return ProgramStart.texts(root).stream().map(text -> text.replace('\u00a0', ' ')).collect(Collectors.toList());
    }

    private static void collect(View view, String text, List<View> found) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Launches the app, waits for the device list's add action and taps it. */
    private FragmentActivity tapAdd() {
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
            View add = activity.findViewById(ActionIds.addTile);
            return add != null && add.isShown();
        });
        activity.findViewById(ActionIds.addTile).performClick();
        return (FragmentActivity) activity;
    }
}
