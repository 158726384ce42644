/*
 * Robolectric tests that drive the app's account, organization, client and notification screens
 * against an in-process server store. Each test builds a ProgramStart from a lambda that seeds
 * that store and a lambda that prepares the device, then launches the shell activity. Progress is
 * awaited with AppStartup.INSTANCE.until, which takes a failure-message supplier first and a
 * condition second. Robolectric does not run activities the code under test starts, so each test
 * takes the recorded intent from the activity's shadow and builds the next activity itself,
 * handing results back with receiveResult. Reads of the server store happen inside synchronized
 * blocks on the store instance, and the shared helpers at the bottom set up and submit the sign-in
 * form.
 */
package cloud.zenbefen;

import static app.test.Views.find;
import static cloud.zenbefen.LauncherTest.menuItem;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static cloud.zenbefen.LauncherTest.tap;
import static cloud.zenbefen.SignUpTest.fragment;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.graphics.drawable.ColorDrawable;
import android.widget.Checkable;
import cc.zenbefen.about.activity.AboutActivity;
import cc.zenbefen.constructor.activity.TemplatesActivity;
import cc.zenbefen.model.core.business.Client;
import cc.zenbefen.model.core.organization.OrganizationTerm;
import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService;
import cc.zenbefen.notifications.sirene.SirenAlarmService;
import cc.zenbefen.settings.activity.SettingsActivity;
import cc.zenbefen.shell.activity.ClientActivity;
import cloud.zenbefen.App;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.resources5.ResourceIds;
import app.ui.binding2.PasswordEntryBinding;
import app.test.AppStartup;
import app.databinding.ButtonInputScreenBinding;
import app.databinding.ButtonScreenBinding;
import app.databinding.PasswordInputBinding;
import app.databinding.PasswordInputScreenBinding;
import app.databinding.TwoButtonScreenBinding;
import app.camera.CameraFragment;
import app.camera.CameraScan;
import app.login.passwordreset.NewPasswordFragment;
import app.login.passwordreset.PasswordResetConfirmFragment;
import app.login.passwordreset.ResetEmailFragment;
import app.login.passwordreset.ResetPasswordFragment;
import cc.zenbefen.login.activity.PasswordResetActivity;
import app.databinding.ProgressDialogBinding;
import app.hilt.fragmentroot.AccountRemovalFragment;
import app.hilt.fragmentroot.MetaFieldFragment;
import app.hilt.fragmentroot.ProfileNameEditFragment;
import app.hilt.fragmentroot.ProfilePasswordChangeFragment;
import app.resources.ViewIds;
import app.ui.binding2.DualPasswordBinding;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import app.start.ui.StartFragment;
import cc.zenbefen.login.activity.SignInActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.profile.activity.ProfileActivity;
import cc.zenbefen.shell.activity.MainActivity;
import app.drawer.model.ShellScreenState;
import com.google.gson.JsonParser;
import com.zenbefen.android.R;
import ui.login.SignInFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * Account jobs from the program's start against the cloud server stand-in: sign-in from the start
 * screen, where a wrong password shows the error and the right one opens the shell, repeated
 * wrong ones lock sign-in, and a forgotten password is reset with the mailed code; the side
 * menu's first item opens the profile, whose rows show their labels and values, where the name,
 * the password and an account field that the app's settings collect are changed (saved on
 * leaving), and where deleting the account takes the shell back to the start screen; a new user's empty device list shows the getting-started tiles, whose add-device
 * tile opens the add-device chooser; a sub-organization picked from the side menu is switched to,
 * and the snackbar's Switch back, beside its text, returns to the user's own; a partner's Clients tab lists
 * the clients, and a tapped one opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountScreensTest {

    /**
     * The program under test for the current test, set either directly or through openSignIn;
     * tearDown closes it after every test.
     */
    private ProgramStart start;

    /**
     * The null check covers a test that threw before it assigned start, so tearDown does not add a
     * NullPointerException on top of the real failure.
     */
    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void editsAnAccountFieldInTheProfile() {
        // The first lambda edits the server store before launch: it switches on user-metadata
        // collection and defines one meta field, with id 32, named "Job title". The second lambda
        // prepares the device through LauncherTest.storeSignedIn.
        start = new ProgramStart(store -> {
            store.appSettings.addProperty("collectUserMetadata", true);
            store.appSettings.add("userMetaFields", JsonParser.parseString("[{\"id\":32,\"name\":\"Job title\"}]"));
        }, () -> storeSignedIn(Seed.DEMO_EMAIL));
        // The shell counts as loaded once its texts include "Kitchen plug", the device name this
        // test and several others wait for.
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains("Kitchen plug"));

        // The side menu's first item opens the profile, for its result.
        tap(menuItem(shell, shell.getString(ResourceIds.settingsMenuTitle)));
        // getNextStartedActivityForResult removes the recorded intent from the shadow's queue, so
        // the later reopen reads a fresh intent rather than this one.
        Intent opened = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The controller is kept, not just the activity, so the test can drive pause() later;
        // setup() runs the activity through create, start and resume.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, opened).setup();
        FragmentActivity profile = controller.get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(profile).toString(),
                () -> ProgramStart.texts(profile).contains("Job title"));

        // row() finds the list item whose subtree shows "Job title"; tapping it opens
        // MetaFieldFragment for that field.
        tap(row(profile, "Job title"));
        // fragment() comes from SignUpTest; requireView() throws if the editor fragment has no
        // view yet, so a missing editor fails here.
        View editor = fragment(profile, MetaFieldFragment.class).requireView();
        // Its back arrow points back (left, in a left-to-right layout).
        assertEquals(profile.getString(R.string.icon_back_ltr), ((TextView) editor.findViewById(R.id.navigationIcon)).getText().toString());
        ((EditText) find(editor, v -> v instanceof EditText)).setText("Engineer");
        // The Save control is matched by its visible text among TextViews rather than by view id.
        tap(find(editor, v -> v instanceof TextView && "Save".contentEquals(((TextView) v).getText())));

        // Leaving the profile saves it.
        controller.pause();
        // The saved value is awaited under the store lock. String.valueOf on the Gson element
        // prints a JSON string with its quotes, hence the comparison with "\"Engineer\""; a
        // missing "title" member gives "null" and the wait goes on.
        AppStartup.INSTANCE.until(() -> "not saved", () -> {
            synchronized (start.server.store()) {
                return String.valueOf(start.server.store().user(Seed.DEMO_EMAIL).account.get("title")).equals("\"Engineer\"");
            }
        });
        // Opened again, the profile shows the saved field.
        tap(menuItem(shell, shell.getString(ResourceIds.settingsMenuTitle)));
        // A second ProfileActivity is built from the next for-result intent, while the first
        // controller stays paused; it must show the value loaded back from the server.
        FragmentActivity again = Robolectric.buildActivity(ProfileActivity.class, shadowOf(shell).getNextStartedActivityForResult().intent).setup().get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(again).toString(), () -> ProgramStart.texts(again).contains("Engineer"));
    }

    @Test
    public void changesTheNameAndThePasswordInTheProfile() {
        // (password inputs take eight characters at least)
        start = new ProgramStart(() -> storeSignedIn(Seed.DEMO_EMAIL, "old-pass-12"));
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains("Kitchen plug"));
        tap(menuItem(shell, shell.getString(ResourceIds.settingsMenuTitle)));
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(shell).getNextStartedActivityForResult().intent).setup();
        FragmentActivity profile = controller.get();
        // The name and e-mail rows show their labels over the values.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(profile).toString(), () -> ProgramStart.texts(profile).containsAll(
                List.of(profile.getString(R.string.profile_info_section_name), "Demo User", profile.getString(R.string.label_email), Seed.DEMO_EMAIL)));

        // The row showing the current name opens ProfileNameEditFragment.
        tap(row(profile, "Demo User"));
        View editor = fragment(profile, ProfileNameEditFragment.class).requireView();
        ((ZenbefenTextInputLayout) editor.findViewById(ViewIds.textInputLayout)).setText("Ada Lovelace");
        // The name is typed into the app's text-input layout, then saved with the editor's save
        // icon; the server only gets it when the profile pauses.
        tap(editor.findViewById(ViewIds.iconSave));

        // More actions, Change password: the current password, then the new one.
        tap(find(profile.getWindow().getDecorView(), v -> v instanceof TextView && "⋮".contentEquals(((TextView) v).getText())));
        // The menu label is read from resources, so the match follows the running locale.
        String change = profile.getString(R.string.change_password);
        // The overflow menu opens as a dialog. The item is the RecyclerView child whose subtree
        // holds the label, so the whole row is tapped, not the inner TextView.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && find(v, t -> t instanceof TextView && change.contentEquals(((TextView) t).getText())) != null));
        // In this form passwordInput takes the current password and confirmPasswordInput the new
        // one.
        DualPasswordBinding password = DualPasswordBinding.bind(fragment(profile, ProfilePasswordChangeFragment.class).requireView());
        password.passwordInput.getEditText().setText("old-pass-12");
        password.confirmPasswordInput.getEditText().setText("new-pass-12");
        tap(password.getRoot().findViewById(ViewIds.action));
        // The expected value is built with the same User.createPasswordHash, salted with the
        // e-mail, and compared with the user saved in UserPreferences, so success is judged on the
        // device rather than on the server.
        String changed = User.createPasswordHash("new-pass-12", Seed.DEMO_EMAIL);
        AppStartup.INSTANCE.until(() -> "password not changed", () -> changed.equals(UserPreferences.getInstance().getUser().password));

        // Leaving the profile saves the name.
        controller.pause();
        // Same quoted-string check as for the title, this time on the account's "name" member.
        AppStartup.INSTANCE.until(() -> "name not saved", () -> {
            synchronized (start.server.store()) {
                return String.valueOf(start.server.store().user(Seed.DEMO_EMAIL).account.get("name")).equals("\"Ada Lovelace\"");
            }
        });
    }

    @Test
    public void deletingTheAccountInTheProfileShowsTheStartScreen() {
        start = new ProgramStart(() -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains("Kitchen plug"));
        tap(menuItem(shell, shell.getString(ResourceIds.settingsMenuTitle)));
        // The whole IntentForResult is kept because its intent must later be handed back to the
        // shell with the profile's result.
        ShadowActivity.IntentForResult asked = shadowOf(shell).getNextStartedActivityForResult();
        FragmentActivity profile = Robolectric.buildActivity(ProfileActivity.class, asked.intent).setup().get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(profile).toString(),
                () -> ProgramStart.texts(profile).contains(profile.getString(R.string.label_email)));

        // More actions, Delete account, then the account's password.
        tap(find(profile.getWindow().getDecorView(), v -> v instanceof TextView && "⋮".contentEquals(((TextView) v).getText())));
        String delete = profile.getString(R.string.remove_account);
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && find(v, t -> t instanceof TextView && delete.contentEquals(((TextView) t).getText())) != null));
        PasswordEntryBinding removal = PasswordEntryBinding.bind(fragment(profile, AccountRemovalFragment.class).requireView());
        // The removal form asks for the password; "secret" is what the test types before tapping
        // the action button.
        removal.passwordInput.getEditText().setText("secret");
        tap(removal.actionButton);
        // The profile finishes itself once the server has accepted the removal; the test waits for
        // that before it forwards the result.
        AppStartup.INSTANCE.until(() -> "profile still open", profile::isFinishing);

        // The profile's result goes back to the shell, which shows the start screen.
        shadowOf(shell).receiveResult(asked.intent, shadowOf(profile).getResultCode(), null);
        // The sign-in action's label on the shell marks the start screen.
        String signIn = shell.getString(R.string.action_sign_in);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains(signIn));
        // The server store must no longer hold the user.
        synchronized (start.server.store()) {
            assertNull(start.server.store().user(Seed.DEMO_EMAIL));
        }
    }

    /** The demo user is a contractor's partner; another user's organization invited them as its contractor. */
    private static void partnerOfAClient(Store store) {
        // Turns the demo user's organization into a contractor and adds a second user whose
        // organization lists the demo user as its contractor.
        Store.User partner = store.user(Seed.DEMO_EMAIL);
        // The partner's own organization gets type CONTRACTOR, which the Clients tab test relies
        // on.
        store.organization(partner.orgId()).addProperty("type", "CONTRACTOR");
        // The client user is added with a null password hash and the display name "Client User";
        // the app shows the client as "Client User's organization".
        Store.User client = store.addUser("client@example.com", null, "Client User");
        JsonObject invite = new JsonObject();
        invite.addProperty("email", Seed.DEMO_EMAIL);
        invite.addProperty("token", "invite-1");
        // The contractors map is keyed by the client's organization id; the invite's e-mail and
        // token are the values the invite links and the Client extras carry later.
        store.contractors.put(client.orgId(), invite);
        JsonObject plan = new JsonObject();
        plan.addProperty("type", "PRO");
        // The client organization gets a PRO plan and one device, so opening the client has a plan
        // and a device list to show.
        store.setPlan(client, plan);
        store.addDevice(client, "Hall plug", Seed.PLUG_PRODUCT, "\u26a1");
    }

    @Test
    public void aClientInviteLinkOpensTheClient() {
        start = new ProgramStart(AccountScreensTest::partnerOfAClient, () -> storeSignedIn(Seed.DEMO_EMAIL));
        MainActivity shell = (MainActivity) start.launch(Duration.ofSeconds(1));
        // Readiness is judged by the shell view model's state becoming ShellScreenState.Shell, not
        // by any text.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> shell.getShellViewModel().getScreenState().getValue() instanceof ShellScreenState.Shell);
        App app = (App) RuntimeEnvironment.getApplication();

        // The mailed link, handed by the system to the running app's activity whose filter takes it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.client_invite_link_prefix)
                + "?token=invite-1&email=" + Seed.DEMO_EMAIL)).setPackage(app.getPackageName());
        // resolveActivity goes through the manifest filters Robolectric loaded, so this asserts
        // MainActivity's filter takes the link.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);
        // newIntent delivers the link to the already running MainActivity instead of building a
        // second one; the explicit class name is set from the resolved handler.
        start.controller.newIntent(link.setClassName(app, handler.activityInfo.name));

        // The shell fetches the clients and opens the invited one.
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        // The failure message also lists the shell's fragments, to show where the flow stopped.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell) + " fragments " + shell.getSupportFragmentManager().getFragments(),
                () -> (opened[0] = shadowOf(shell).getNextStartedActivityForResult()) != null);
        assertEquals(ClientActivity.class.getName(), opened[0].intent.getComponent().getClassName());
        // The Client parcel under the "user" extra must carry the invite's token.
        assertEquals("invite-1", ((Client) opened[0].intent.getParcelableExtra("user")).getToken());

        // The client's screen switches to the client's organization and stays on it: the shell
        // behind it, which hears the same answers, asks for no switch back.
        int clientOrg = ((Client) opened[0].intent.getParcelableExtra("user")).getClientOrgId();
        ClientActivity client = Robolectric.buildActivity(ClientActivity.class, opened[0].intent).setup().get();
        // Waits until the client screen has reached its shell state and the account repository has
        // selected the client's organization.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(client).toString(),
                () -> client.getShellViewModel().getScreenState().getValue() instanceof ShellScreenState.Shell
                        && app.getAccountRepository().getSelectedOrganizationId() == clientOrg);
        // Two seconds of main-looper time let delayed work from both the client screen and the
        // shell behind it run before the checks that the screen stays open and the selection stays
        // put.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(client.isFinishing());
        assertEquals(clientOrg, app.getAccountRepository().getSelectedOrganizationId());
        // The chip over the client's devices names the client.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(client).toString(),
                () -> ProgramStart.texts(client).contains("Client: Client User's organization"));
    }

    @Test
    public void theClientsTabListsThePartnersClientsAndOpensOne() {
        start = new ProgramStart(AccountScreensTest::partnerOfAClient, () -> storeSignedIn(Seed.DEMO_EMAIL));
        MainActivity shell = (MainActivity) start.launch(Duration.ofSeconds(1));
        // The bottom bar's "Clients" tab shows only for the contractor's organization seeded by
        // partnerOfAClient.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> ProgramStart.texts(shell).contains("Clients"));
        // The partner's Clients tab, picked in the bottom bar, lists the client by name.
        tap(DeviceDashboardTest.clickable(find(shell.findViewById(R.id.bottom_bar), v -> v instanceof TextView && "Clients".contentEquals(((TextView) v).getText()))));
        // Holds the client row found inside the polling lambda.
        View[] row = new View[1];
        // Only a TextView that isShown() qualifies, so a copy of the name that is laid out but
        // hidden does not match.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> (row[0] = find(shell.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && "Client User's organization".contentEquals(((TextView) v).getText()))) != null);
        // The row's clickable view, found through DeviceDashboardTest.clickable, is tapped; the
        // shell must then start ClientActivity carrying the invite's token.
        tap(DeviceDashboardTest.clickable(row[0]));
        Intent opened = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(ClientActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("invite-1", ((Client) opened.getParcelableExtra("user")).getToken());
    }

    @Test
    public void switchesToASubOrganizationFromTheSideMenuAndBack() {
        // One-element arrays let the seeding lambda, which runs inside ProgramStart, hand the two
        // organization ids back to the test.
        int[] own = new int[1];
        int[] branch = new int[1];
        start = new ProgramStart(store -> {
            Store.User user = store.user(Seed.DEMO_EMAIL);
            own[0] = user.orgId();
            // The child organization's id is read from the JSON object addChildOrganization
            // returns.
            branch[0] = store.addChildOrganization(user.orgId(), "Branch office", "BUSINESS").get("id").getAsInt();
            JsonObject plan = new JsonObject();
            plan.addProperty("type", "PRO");
            // The user's organization is given a PRO plan along with its child organization.
            store.setPlan(user, plan);
        }, () -> storeSignedIn(Seed.DEMO_EMAIL));
        MainActivity shell = (MainActivity) start.launch(Duration.ofSeconds(1));
        App app = (App) RuntimeEnvironment.getApplication();
        View[] item = new View[1];
        // The side-menu item is found by the switch label for the ORGANIZATION term, read from
        // resources.
        String title = app.getString(OrganizationTerm.ORGANIZATION.getSwitchTerm());
        // The menu item can appear after launch, so it is polled for and kept for the tap.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> (item[0] = menuItem(shell, title)) != null);
        tap(item[0]);

        // The organization picker (SwitchOrganizationScreenTest) hands back the picked one.
        Intent picker = shadowOf(shell).getNextStartedActivityForResult().intent;
        // The picker is never run; the test answers its request with RESULT_OK and an "orgId"
        // extra naming the branch.
        shadowOf(shell).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("orgId", branch[0]));
        View[] snackbar = new View[1];
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> (snackbar[0] = shell.getWindow().getDecorView().findViewWithTag("ZENBEFEN_SNACKBAR")) != null);
        assertEquals(branch[0], app.getAccountRepository().getSelectedOrganizationId());
        // The snackbar's text lies beside its button, not under it.
        View text = snackbar[0].findViewById(R.id.text);
        View back = snackbar[0].findViewById(R.id.button);
        // Layout check: the text's right edge must lie at or left of the button's left edge;
        // stacked views would fail it.
        assertTrue(text.getRight() <= back.getLeft());

        // The snackbar button must bring the selection back to the user's own organization id
        // saved during seeding.
        tap(back);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> app.getAccountRepository().getSelectedOrganizationId() == own[0]);
    }

    @Test
    public void aClientInviteLinkStartsTheAppOnTheClient() {
        // No launch here: the ProgramStart only seeds the store and the device.
        start = new ProgramStart(AccountScreensTest::partnerOfAClient, () -> storeSignedIn(Seed.DEMO_EMAIL));
        App app = (App) RuntimeEnvironment.getApplication();

        // The app is not running: the link starts the activity whose filter takes it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.client_invite_link_prefix)
                + "?token=invite-1&email=" + Seed.DEMO_EMAIL)).setClassName(app, MainActivity.class.getName());
        // The activity built from the link replaces start.controller, so the activity this test
        // creates is the one the rest of the test and the ProgramStart refer to.
        start.controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity shell = (MainActivity) start.controller.get();

        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        // As in the running-app case, the failure message includes the fragments, and the first
        // for-result intent must open the client.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell) + " fragments " + shell.getSupportFragmentManager().getFragments(),
                () -> (opened[0] = shadowOf(shell).getNextStartedActivityForResult()) != null);
        assertEquals(ClientActivity.class.getName(), opened[0].intent.getComponent().getClassName());
        assertEquals("invite-1", ((Client) opened[0].intent.getParcelableExtra("user")).getToken());
    }

    @Test
    public void theSystemsSettingsOpenTheAppsNotificationSettingsAndAbout() throws Exception {
        // The notification permission is granted before launch so the app starts with it in place.
        start = new ProgramStart(() -> {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            storeSignedIn(Seed.DEMO_EMAIL);
        });
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> ProgramStart.texts(shell).contains("Kitchen plug"));
        Context context = RuntimeEnvironment.getApplication();
        // The system's app info opens the app's preferences (About), its notification settings the app's own.
        assertEquals(AboutActivity.class.getName(), context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(context.getPackageName()), 0).activityInfo.name);
        // MAIN with the notification-preferences category is how the system asks an app for its
        // own notification settings; the resolved activity is then built from that intent.
        Intent prefs = new Intent(Intent.ACTION_MAIN).addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setPackage(context.getPackageName());
        ResolveInfo handler = context.getPackageManager().resolveActivity(prefs, 0);
        assertEquals(SettingsActivity.class.getName(), handler.activityInfo.name);
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                prefs.setClassName(context, handler.activityInfo.name)).setup().get();

        // The settings screen counts as loaded once "Mute all notifications" shows.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(settings).toString(),
                () -> ProgramStart.texts(settings).contains("Mute all notifications"));

        // Critical alerts on: a critical push starts the siren.
        // The list shows the rows below the screen's fold as the user scrolls to them.
        RecyclerView list = (RecyclerView) find(settings.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.isShown());
        // Each poll that does not yet see a shown "Critical alerts" row scrolls the list by 60
        // pixels and returns false to keep waiting; the row may only be bound once scrolled into
        // view.
        AppStartup.INSTANCE.until(() -> "no channel rows in " + ProgramStart.texts(settings), () -> {
            View critical = row(settings, "Critical alerts");
            if (critical == null || !critical.isShown()) {
                list.scrollBy(0, 60);
                return false;
            }
            return true;
        });
        // Tapping the channel row opens its detail, where a Checkable for the same label appears.
        tap(row(settings, "Critical alerts"));
        View[] on = new View[1];
        // The switch is the shown Checkable whose subtree holds the "Critical alerts" text.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(settings).toString(), () -> (on[0] = find(settings.getWindow().getDecorView(),
                v -> v instanceof Checkable && v.isShown() && find(v, t -> t instanceof TextView && "Critical alerts".contentEquals(((TextView) t).getText())) != null)) != null);
        tap(on[0]);
        // The push data is built as a Bundle of string pairs, the form a RemoteMessage is
        // constructed from; isCriticalPush and high priority are among them.
        Bundle push = new Bundle();
        for (String[] entry : new String[][] {{"title", "Kitchen plug"}, {"message", "Smoke detected"}, {"mode", "DEVICES"},
                {"deviceId", "7"}, {"isCriticalPush", "true"}, {"google.priority", "high"}}) {
            push.putString(entry[0], entry[1]);
        }
        // The messaging service is created and called directly instead of through Firebase.
        Robolectric.buildService(ZenbefenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        Intent ring = null;
        // Drains every started service from the application's shadow and keeps the last one aimed
        // at SirenAlarmService; ring stays null if none was started.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ring = SirenAlarmService.class.getName().equals(next.getComponent().getClassName()) ? next : ring;
        }
        assertNotNull("the critical push started no siren", ring);
        // The siren plays the picked sound from the app's assets until its notification is dismissed.
        AssetFileDescriptor sound = context.getAssets().openFd("sounds/Alarm clock 1.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        // The siren service is started with the recorded intent and start id 1; its player must
        // then be STARTED.
        SirenAlarmService siren = Robolectric.buildService(SirenAlarmService.class, ring).create().startCommand(0, 1).get();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The foreground notification's delete intent is replayed as a second start command with
        // start id 2, as a dismissal would send it, and the player must reach END.
        siren.onStartCommand(shadowOf(shadowOf(siren).getLastForegroundNotification().deleteIntent).getSavedIntent(), 0, 2);
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    @Test
    public void gettingStartedTileOpensTheAddDeviceChooser() {
        // A fresh user with no devices gets the getting-started tiles in place of a device list.
        start = new ProgramStart(store -> store.addUser("new@example.com", null, "New User"),
                () -> storeSignedIn("new@example.com"));
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));
        // The tile is found by the add-device title read from resources, both for the wait and for
        // the tap.
        String addDevice = shell.getString(ResourceIds.addDeviceTitle);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains(addDevice));

        tap(row(shell, addDevice));
        // The chooser counts as open once a fragment tagged "deviceCreate" is attached to the
        // shell.
        AppStartup.INSTANCE.until(() -> "no chooser",
                () -> shell.getSupportFragmentManager().findFragmentByTag("deviceCreate") != null);
    }

    /** A developer's getting-started "Developer mode" tile opens the template list, as the device list's developer-mode action does. */
    @Test
    public void gettingStartedDeveloperModeTileOpensTheTemplateList() {
        // The new user's account carries isDev true, which adds the "Developer mode" tile.
        start = new ProgramStart(store -> store.addUser("new@example.com", null, "New User").account.addProperty("isDev", true),
                () -> storeSignedIn("new@example.com"));
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> row(shell, "Developer mode") != null);
        tap(row(shell, "Developer mode"));
        // A plain started activity, not a for-result one; a null intent is turned into a null
        // class name so the assert fails with a message rather than a NullPointerException.
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(TemplatesActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    @Test
    public void signsInFromTheStartScreenAfterAWrongPassword() {
        FragmentActivity signIn = openSignIn();
        // The password input has its label, as the e-mail input has; the title stands clear of the screen's edge.
        assertTrue(ProgramStart.texts(signIn).contains(signIn.getString(R.string.label_password)));
        // A title whose left edge sits at 0 would touch the screen edge, so it must be positive.
        assertTrue(signIn.findViewById(R.id.appBarTitleLayout).findViewById(R.id.title).getLeft() > 0);
        signInWith(signIn, "wrong-pass");
        // A rejected password adds a fragment tagged "Error".
        AppStartup.INSTANCE.until(() -> "no error shown",
                () -> signIn.getSupportFragmentManager().findFragmentByTag("Error") != null);

        // The error dialog is left open; the second attempt with the right password must still go
        // through.
        signInWith(signIn, "right-pass");
        // peekNextStartedActivity leaves the intent in the queue, so the next line can take it and
        // check it is MainActivity.
        AppStartup.INSTANCE.until(() -> "not signed in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeatedWrongPasswordsLockSignIn() {
        FragmentActivity signIn = openSignIn();
        // Five wrong attempts; each waits for either the error or the lockout. A shown error is
        // removed with dismissNow, which is synchronous, so the next attempt's wait is not
        // satisfied by the stale one.
        for (int attempt = 1; attempt <= 5; attempt++) {
            signInWith(signIn, "wrong-pass");
            AppStartup.INSTANCE.until(() -> "no answer", () -> signIn.getSupportFragmentManager().findFragmentByTag("Error") != null
                    || signIn.getSupportFragmentManager().findFragmentByTag("TooManyFailures") != null);
            DialogFragment error = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("Error");
            if (error != null) {
                error.dismissNow();
            }
        }
        // After the loop the lockout fragment must be present.
        assertNotNull(signIn.getSupportFragmentManager().findFragmentByTag("TooManyFailures"));
        // The lockout page, added over the form, has the screen's background: the form does not show through.
        assertTrue(opaque(signIn.getSupportFragmentManager().findFragmentByTag("TooManyFailures").requireView()));
    }

    /**
     * Counts a page as opaque only if its background is a ColorDrawable with full alpha 255; no
     * background or another drawable type counts as see-through.
     */
    static boolean opaque(View page) {
        return page.getBackground() instanceof ColorDrawable && ((ColorDrawable) page.getBackground()).getAlpha() == 255;
    }

    @Test
    public void resetsThePasswordThroughTheMailedCode() throws ReflectiveOperationException {
        // mailResetLink leaves the reset activity on its "mail sent" screen.
        FragmentActivity reset = mailResetLink(openSignIn());
        // The "mail sent" screen tells what happened and what each button does.
        List<String> sent = ProgramStart.texts(fragment(reset, ResetEmailFragment.class).requireView());
        assertTrue(sent.toString(), sent.containsAll(List.of("Check your inbox", "Open the mail app", "Scan the link's QR code")));

        // The mail's QR code (its link) scanned on the "mail sent" screen; then the new password.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The mail-sent screen's secondary button opens the scanner; the camera permission was
        // granted just before so it can open.
        tap(TwoButtonScreenBinding.bind(fragment(reset, ResetEmailFragment.class).requireView()).secondaryButton);
        Store.User ann;
        // The server's user record is read under the store lock; the same object is checked again
        // after the reset.
        synchronized (start.server.store()) {
            ann = start.server.store().user("ann@example.com");
        }
        AppStartup.INSTANCE.until(() -> "no scanner", () -> fragment(reset, CameraFragment.class) != null);
        // CameraScan.read hands the scanner the reset link the server would mail, built for the
        // server's host.
        CameraScan.read(fragment(reset, CameraFragment.class), ann.resetLink(start.server.host()));
        AppStartup.INSTANCE.until(() -> "no password form", () -> fragment(reset, NewPasswordFragment.class) != null);
        PasswordInputScreenBinding form = PasswordInputScreenBinding.bind(fragment(reset, NewPasswordFragment.class).requireView());
        form.passwordInput.getEditText().setText("new-pass-12");
        tap(form.button);
        // The confirm fragment appears only after the server accepted the new password.
        AppStartup.INSTANCE.until(() -> "not reset", () -> fragment(reset, PasswordResetConfirmFragment.class) != null);
        assertTrue(ProgramStart.texts(fragment(reset, PasswordResetConfirmFragment.class).requireView()).contains("Sign in"));
        synchronized (start.server.store()) {
            // Once used, the reset token is cleared from the user record.
            assertNull(ann.resetToken());
        }
        // "Sign in" starts the launcher with sign-in on top, which shows the e-mail and the new password
        tap(ButtonScreenBinding.bind(fragment(reset, PasswordResetConfirmFragment.class).requireView()).button);
        // The confirm screen's button must start SignInActivity.
        Intent started = shadowOf(reset).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        // The started intent is run into a real SignInActivity to check that the form arrives
        // pre-filled.
        PasswordInputBinding filled = PasswordInputBinding.bind(fragment(Robolectric.buildActivity(SignInActivity.class, started).setup().get(), SignInFragment.class).requireView());
        // Both the e-mail and the new password must already be in the form.
        assertEquals(List.of("ann@example.com", "new-pass-12"), List.of(filled.textInput.getText(), filled.passwordInput.getEditText().getText().toString()));
    }

    /** The mailed link, tapped on the phone, opens the reset screen at its new password, which then signs in. */
    @Test
    public void theMailedResetLinkOpensTheNewPasswordStep() {
        FragmentActivity signIn = openSignIn();
        // Mails the link; the reset activity it returns is not used, since the link below is
        // opened in a new one.
        mailResetLink(signIn);
        Intent link;
        // The link is built from the server's record under the store lock, the same way the mailed
        // one is.
        synchronized (start.server.store()) {
            link = new Intent(Intent.ACTION_VIEW, Uri.parse(start.server.store().user("ann@example.com").resetLink(start.server.host())));
        }
        // Resolving through the manifest shows which activity the link opens; a null handler gives
        // a failing assert rather than a crash.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PasswordResetActivity.class.getName(), handler == null ? null : handler.activityInfo.name);
        // Built straight from the link, the reset activity goes directly to the new-password step.
        FragmentActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, link).setup().get();
        AppStartup.INSTANCE.until(() -> "no password form", () -> fragment(reset, NewPasswordFragment.class) != null);
        PasswordInputScreenBinding form = PasswordInputScreenBinding.bind(fragment(reset, NewPasswordFragment.class).requireView());
        form.passwordInput.getEditText().setText("new-pass-12");
        tap(form.button);
        AppStartup.INSTANCE.until(() -> "not reset", () -> fragment(reset, PasswordResetConfirmFragment.class) != null);
        // The first sign-in screen, still open, signs in with the new password.
        signInWith(signIn, "new-pass-12");
        AppStartup.INSTANCE.until(() -> "not signed in", () -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    /** Forgot password on the sign-in screen: the reset screen, with the typed e-mail, mails the link. */
    private static FragmentActivity mailResetLink(FragmentActivity signIn) {
        // The sign-in form's confirm button is the forgot-password action; it starts
        // PasswordResetActivity with the typed e-mail.
        tap(PasswordInputBinding.bind(fragment(signIn, SignInFragment.class).requireView()).confirmButton);
        Intent asked = shadowOf(signIn).getNextStartedActivity();
        FragmentActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, asked).setup().get();
        AppStartup.INSTANCE.until(() -> "no e-mail form", () -> fragment(reset, ResetPasswordFragment.class) != null);
        List<String> asks = ProgramStart.texts(fragment(reset, ResetPasswordFragment.class).requireView());
        // The button label is matched ignoring case.
        assertTrue(asks.toString(), asks.stream().anyMatch("Scan the link's QR code"::equalsIgnoreCase));
        // The e-mail form's secondary button asks the server to mail the link; ResetEmailFragment
        // then shows.
        tap(ButtonInputScreenBinding.bind(fragment(reset, ResetPasswordFragment.class).requireView()).secondaryButton);
        AppStartup.INSTANCE.until(() -> "not mailed", () -> fragment(reset, ResetEmailFragment.class) != null);
        return reset;
    }

    /** Ann, who signed out on an earlier run, taps the start screen's sign-in button: the sign-in screen. */
    private FragmentActivity openSignIn() {
        String email = "ann@example.com";
        // The server user's hash is built from "right-pass" with the e-mail as salt. The device
        // saves the same credentials but is marked not logged in, so launch ends on the start
        // screen instead of the shell.
        start = new ProgramStart(store -> store.addUser(email, User.createPasswordHash("right-pass", email), "Ann"), () -> {
            UserPreferences.getInstance().saveCredentials(email, User.createPasswordHash("right-pass", email));
            AppPreferences.INSTANCE.setUserLogged(false);
        });
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> "no start screen", () -> fragment(shell, StartFragment.class) != null);
        // The start fragment's action button leads to sign-in; its intent is built into a
        // SignInActivity below.
        tap(ProgressDialogBinding.bind(fragment(shell, StartFragment.class).requireView()).actionButton);
        FragmentActivity signIn = Robolectric.buildActivity(SignInActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        // Only the e-mail is typed here; each test supplies the password through signInWith.
        PasswordInputBinding.bind(fragment(signIn, SignInFragment.class).requireView()).textInput.setText(email);
        return signIn;
    }

    private static void signInWith(FragmentActivity signIn, String password) {
        // The sign-in form is rebound on each call, so the same screen can take several attempts.
        PasswordInputBinding form = PasswordInputBinding.bind(fragment(signIn, SignInFragment.class).requireView());
        form.passwordInput.getEditText().setText(password);
        // The form's secondary button submits the sign-in.
        tap(form.secondaryButton);
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        // Matches a direct RecyclerView child whose subtree shows exactly the text. Callers such
        // as the settings scroll loop and the Developer-mode wait treat a null result as no such
        // row yet.
        return find(activity.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && find(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText())) != null);
    }
}
