package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.menu.ActionIds;
import app.test.AppStartup;
import cc.zenbefen.billing.activity.BillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The device list's add-device action with the organization at its plan's device limit (the
 * stand-in's FREE plan, two devices): the plan limit stops the add flow and opens the billing
 * screen's limit intro for the device list instead of the chooser.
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

    static String debug(Activity activity) {
        androidx.fragment.app.FragmentActivity a = (androidx.fragment.app.FragmentActivity) activity;
        StringBuilder b = new StringBuilder();
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            b.append(f.getClass().getName()).append('/').append(f.getTag()).append(' ');
        }
        cloud.zenbefen.App app = (cloud.zenbefen.App) activity.getApplication();
        b.append(" role=").append(app.getAccountRepository().getRole());
        b.append(" org=").append(app.getAccountRepository().getOrganization() == null ? null
                : app.getAccountRepository().getOrganization().getDeviceCount() + "/" + app.getAccountRepository().getOrganization().getPlan());
        return b.toString();
    }

    @Test
    public void aFullPlanStopsAddingADevice() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
            View add = activity.findViewById(ActionIds.addTile);
            return add != null && add.isShown();
        });

        activity.findViewById(ActionIds.addTile).performClick();

        Intent[] started = new Intent[1];
        AppStartup.INSTANCE.until(() -> debug(activity), () -> {
            start.settle(Duration.ofMillis(200));
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(BillingActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("cc.zenbefen.billing.ACTION_INTRO_LIMIT", started[0].getAction());
        assertEquals("DEVICE_LIST", started[0].getStringExtra("feature"));
    }
}
