package cloud.zenbefen;

import static app.test.Views.find;
import static cloud.zenbefen.DeviceDashboardTest.dashboard;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static cloud.zenbefen.SignUpTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.ActionIds;
import app.test.AppStartup;
import cc.zenbefen.search.activity.SearchActivity;
import search.fragment2.SearchResultsFragment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.cloud.Seed;

/**
 * The device list's search: a typed part of a name finds the device on the server (its name
 * among the found names, then the device under that name), and the picked device's dashboard
 * opens in the shell.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchScreenTest {

    private ProgramStart start;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void aFoundDeviceOpensItsDashboard() {
        // The list offers its search from five devices on, to a developer (the search action's
        // visibility follows the developer mode's).
        start = new ProgramStart(store -> {
            store.appSettings.addProperty("isDevMode", true);
            store.user(Seed.DEMO_EMAIL).account.addProperty("isDev", true);
            for (String name : new String[] {"Hall lamp", "Porch light", "Garage plug"}) {
                store.addDevice(store.user(Seed.DEMO_EMAIL), name, Seed.PLUG_PRODUCT, "plug");
            }
        }, () -> storeSignedIn(Seed.DEMO_EMAIL));
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains("Kitchen plug"));

        AppStartup.INSTANCE.until(() -> "no search action", () -> searchAction(shell) != null);
        searchAction(shell).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), asked.intent.getComponent().getClassName());
        FragmentActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        ((EditText) find(search.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown())).setText("kitch");

        AppStartup.INSTANCE.until(() -> ProgramStart.texts(search).toString(), () -> row(search) != null);
        row(search).performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(search).toString(),
                () -> fragment(search, SearchResultsFragment2.class) != null && row(search) != null);
        row(search).performClick();
        AppStartup.INSTANCE.until(() -> "search still open", search::isFinishing);

        shadowOf(shell).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> {
            var dashboard = dashboard(shell.getWindow().getDecorView());
            return dashboard != null && DeviceDashboardTest.find(dashboard, "Power") != null;
        });
    }

    private static View searchAction(FragmentActivity shell) {
        return find(shell.getWindow().getDecorView(), v -> v.getId() == ActionIds.filterSearch && v.isShown());
    }

    /** The shown list row that holds the kitchen plug's name. */
    private static View row(FragmentActivity activity) {
        return find(activity.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView && v.isShown()
                && find(v, t -> t instanceof TextView && "Kitchen plug".contentEquals(((TextView) t).getText())) != null);
    }
}
