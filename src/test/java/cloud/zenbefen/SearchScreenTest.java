package cloud.zenbefen;

import static app.test.Views.find;
import static cloud.zenbefen.DeviceDashboardTest.dashboard;
import static cloud.zenbefen.LauncherTest.menuItem;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static cloud.zenbefen.LauncherTest.tap;
import static cloud.zenbefen.SignUpTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.menu.ActionIds;
import app.res3.ViewIds;
import app.test.AppStartup;
import cc.zenbefen.model.core.organization.OrganizationTerm;
import cc.zenbefen.organization.activity.SwitchOrganizationActivity;
import cc.zenbefen.search.activity.SearchActivity;
import com.google.gson.JsonObject;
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
import standin.cloud.Store;

/**
 * The device list's search: a typed part of a name finds the device on the server (its name
 * among the found names, then the device under that name), and the picked device's dashboard
 * opens in the shell; and the organization switcher's search: a found organization is switched to.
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
        // The list offers its search from five devices on; the user here is a developer.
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

        AppStartup.INSTANCE.until(() -> ProgramStart.texts(search).toString(), () -> row(search, "Kitchen plug") != null);
        // The found name, with a width, lies left of its count.
        View name = find(row(search, "Kitchen plug"), t -> t instanceof TextView && "Kitchen plug".contentEquals(((TextView) t).getText()));
        View count = find(row(search, "Kitchen plug"), t -> t instanceof TextView && "1".contentEquals(((TextView) t).getText()));
        assertTrue(name.getWidth() > 0 && count.getWidth() > 0 && name.getRight() <= count.getLeft());
        row(search, "Kitchen plug").performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(search).toString(),
                () -> fragment(search, SearchResultsFragment2.class) != null && row(search, "Kitchen plug") != null);
        row(search, "Kitchen plug").performClick();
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

    @Test
    public void aFoundOrganizationIsSwitchedTo() {
        // The side menu offers the switcher to a plan with sub-organizations, when there are some
        // (the shell goes back to the user's own organization from one whose plan has none); the
        // branch works on that plan.
        int[] branch = new int[1];
        start = new ProgramStart(store -> {
            Store.User user = store.user(Seed.DEMO_EMAIL);
            JsonObject plan = store.plan(user).deepCopy();
            plan.addProperty("type", "PRO");
            store.setPlan(user, plan);
            JsonObject office = store.addChildOrganization(user.orgId(), "Branch office", "BUSINESS");
            branch[0] = office.get("id").getAsInt();
        }, () -> storeSignedIn(Seed.DEMO_EMAIL));
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));
        String switchTitle = shell.getString(OrganizationTerm.ORGANIZATION.getSwitchTerm());
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> menuItem(shell, switchTitle) != null);
        tap(menuItem(shell, switchTitle));
        ShadowActivity.IntentForResult switching = shadowOf(shell).getNextStartedActivityForResult();
        FragmentActivity switcher = Robolectric.buildActivity(SwitchOrganizationActivity.class, switching.intent).setup().get();

        // The switcher's app-bar search, for organizations: a typed part of the name, the found name, the organization.
        AppStartup.INSTANCE.until(() -> "no search action", () -> shown(switcher, ViewIds.actionSearch) != null);
        shown(switcher, ViewIds.actionSearch).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(switcher).getNextStartedActivityForResult();
        FragmentActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        ((EditText) find(search.getWindow().getDecorView(), v -> v instanceof EditText && v.isShown())).setText("branch");
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(search).toString(), () -> row(search, "Branch office") != null);
        row(search, "Branch office").performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(search).toString(),
                () -> fragment(search, SearchResultsFragment2.class) != null && row(search, "Branch office") != null);
        row(search, "Branch office").performClick();
        AppStartup.INSTANCE.until(() -> "search still open", search::isFinishing);

        // The pick goes back to the switcher, which hands it to the shell as its own pick does.
        shadowOf(switcher).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        AppStartup.INSTANCE.until(() -> "switcher still open", switcher::isFinishing);
        shadowOf(shell).receiveResult(switching.intent, shadowOf(switcher).getResultCode(), shadowOf(switcher).getResultIntent());
        // The shell announces the switch with the organization's name.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).stream().anyMatch(text -> text.contains("Branch office")));
        // It stays there: the branch's empty device list.
        String addDevice = shell.getString(app.resources5.ResourceIds.addDeviceTitle);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> ProgramStart.texts(shell).contains(addDevice));
        assertEquals(branch[0], start.server.store().user(Seed.DEMO_EMAIL).orgId());
    }

    private static View shown(FragmentActivity activity, int id) {
        return find(activity.getWindow().getDecorView(), v -> v.getId() == id && v.isShown());
    }

    /** The shown list row that holds the name. */
    private static View row(FragmentActivity activity, String name) {
        return find(activity.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView && v.isShown()
                && find(v, t -> t instanceof TextView && name.contentEquals(((TextView) t).getText())) != null);
    }
}
