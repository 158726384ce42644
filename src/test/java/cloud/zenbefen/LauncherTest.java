/*
 * Starts the app from the manifest's launcher activity under Robolectric, with a seeded server
 * store, and checks what a fresh start shows in each account state. Those states are the start
 * screen when signed out, the device list when signed in, the drawer's and bottom bar's
 * destinations, logging out, and the biometric lock. setUp skips every test when
 * ProgramStart.launcherClass() returns null. Each test keeps its ProgramStart in start so tearDown
 * can close it, launches it, then waits with AppStartup.until on the texts that ProgramStart.texts
 * collects from the window. The static helpers storeSignedIn, tap and menuItem are shared.
 * MapWidgetTest calls storeSignedIn to prepare the preferences before launch.
 */
package cloud.zenbefen;

import static app.test.Views.find;
import static org.junit.Assume.assumeTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ProgressDialogBinding;
import app.resources5.ResourceIds;
import app.start.ui.StartFragment;
import cc.zenbefen.core.activity.WebViewActivity;
import cc.zenbefen.core.biometric.BiometricEnterActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import cc.zenbefen.profile.activity.ProfileActivity;
import cc.zenbefen.theme.utils.IconFontDrawable;
import menu.MenuAdapter;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;


import app.prefs.AppPreferences;
import app.test.AppStartup;
import app.prefs.UserPreferences;
import com.zenbefen.android.R;
import cc.zenbefen.model.additional.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

import standin.cloud.Seed;

/**
 * The program from its start: the manifest's launcher activity with the cloud server stand-in.
 * Skipped while the launcher activity is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    /**
     * Null when setUp skipped the test or the test failed before building one; tearDown checks for
     * that.
     */
    private ProgramStart start;

    @Before
    public void setUp() {
        // A false assumption makes JUnit report the test as skipped instead of failed, and
        // tearDown still runs.
        assumeTrue("the manifest's launcher activity is not in the build yet",
                ProgramStart.launcherClass() != null);
    }

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void signedOutShowsTheStartScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The no-argument ProgramStart stores no signed-in user, so the app starts signed out.
        start = new ProgramStart();
        Activity activity = start.launch(Duration.ofSeconds(1));

        String signIn = context.getString(R.string.action_sign_in);
        // The first supplier gives the screen's texts for the message; the wait ends once the
        // sign-in label is among them.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains(signIn));
    }

    @Test
    public void aServerWithoutSignUpShowsNoSignUpButton() {
        // The server's app settings get clientSignUp set to false before the app starts and reads
        // them.
        start = new ProgramStart(store -> store.appSettings.addProperty("clientSignUp", false), null);
        FragmentActivity activity = (FragmentActivity) start.launch(Duration.ofSeconds(1));

        // Once the settings are in (the spinner gone), only the sign-in button shows: sign-up is off.
        AppStartup.INSTANCE.until(() -> "no start screen", () -> SignUpTest.fragment(activity, StartFragment.class) != null);
        // Binds the start fragment's view with the progress dialog binding, so its spinner and
        // both buttons can be checked as fields.
        ProgressDialogBinding screen = ProgressDialogBinding.bind(SignUpTest.fragment(activity, StartFragment.class).requireView());
        // Waiting for the spinner to be GONE makes the button checks look at the loaded screen,
        // not the loading state.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> screen.progressIndicator.getVisibility() == View.GONE);
        assertTrue(screen.actionButton.isShown());
        assertFalse(ProgramStart.texts(activity).toString(), screen.secondaryButton.isShown());
    }

    @Test
    public void signedInShowsTheDeviceList() {
        // The Runnable runs storeSignedIn before launch, so the app finds the demo user logged in
        // in its preferences.
        start = new ProgramStart(() -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity activity = start.launch(Duration.ofSeconds(1));

        // The shell opens on the device list: the tiles of the stand-in's two devices.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).containsAll(List.of("Kitchen plug", "Desk lamp")));
        // A tile's name wraps between its words, not inside one.
        TextView name = (TextView) DeviceDashboardTest.find(activity.getWindow().getDecorView(), "Kitchen plug");
        // getLineEnd(0) is the index just past the first line. Example: "Kitchen plug" wrapped as
        // "Kitchen " and "plug" gives 8, and character 7 is a space. On one line it gives 12, the
        // full length.
        int end = name.getLayout().getLineEnd(0);
        assertTrue("broken at " + end, end == name.length() || name.getText().charAt(end - 1) == ' ');
        // The app bar's actions are whole round buttons on the screen, not slivers of their glyphs.
        ViewGroup actions = (ViewGroup) activity.findViewById(R.id.action_add_tile).getParent();
        // A hidden action passes. A shown one must be at least as wide as it is tall, and its
        // right edge must stay within the decor view's width.
        for (int i = 0; i < actions.getChildCount(); i++) {
            View action = actions.getChildAt(i);
            int[] at = new int[2];
            action.getLocationInWindow(at);
            // The cast needs every child of the action row to be a TextView.
            assertTrue(((TextView) action).getText() + " squeezed", !action.isShown() || action.getWidth() >= action.getHeight()
                    && at[0] + action.getWidth() <= activity.getWindow().getDecorView().getWidth());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        Activity activity = signedInShell();
        ShadowActivity shell = shadowOf(activity);

        // tap idles the looper, so the settings start is already recorded when
        // getNextStartedActivity reads it.
        tap(menuItem(activity, activity.getString(ResourceIds.settingsMenuTitle)));
        // getNextStartedActivity takes the intent off the shadow's queue, so each later call sees
        // the next start.
        assertEquals(ProfileActivity.class.getName(), shell.getNextStartedActivity().getComponent().getClassName());
        // Notifications: a tab of the bottom bar (the side menu holds it only in the one-tile UI).
        String notifications = activity.getString(ResourceIds.notificationTitle);
        // menuItem returns null when the open drawer has no row with that title.
        assertNull(menuItem(activity, notifications));
        AppStartup.INSTANCE.until(() -> "no notifications tab", () -> {
            BottomNavigationView tabs = activity.findViewById(R.id.bottom_bar);
            // The null check covers the time before findViewById finds a bottom bar, so the wait
            // keeps polling instead of throwing.
            for (int i = 0; tabs != null && i < tabs.getMenu().size(); i++) {
                if (notifications.contentEquals(tabs.getMenu().getItem(i).getTitle())) return true;
            }
            return false;
        });
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_bar);
        // Each tab's icon is one glyph of the icon font, not an icon name drawn as a word.
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            // getCurrent gives the drawable currently in use, and the cast requires an
            // IconFontDrawable. A text length of 1 means a single glyph, not a spelled-out name.
            assertEquals(tabs.getMenu().getItem(i).getTitle() + "'s icon", 1,
                    ((IconFontDrawable) tabs.getMenu().getItem(i).getIcon().getCurrent()).getText().length());
        }

        // Help, on a device with a web view: the help page opens in the app's own browser.
        shadowOf(activity.getPackageManager()).setSystemFeature("android.software.webview", true);
        // The web view feature set just above decides which screen Help starts.
        tap(menuItem(activity, activity.getString(ResourceIds.helpMenuTitle)));
        Intent help = shell.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // Robolectric only records started activities, so the web screen is built here from the
        // recorded intent.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        WebView page = (WebView) find(browser.getWindow().getDecorView(), WebView.class::isInstance);
        // The shadow remembers the last URL the page loaded, which must be the help URL resource.
        assertEquals(activity.getString(R.string.shell_help_url), shadowOf(page).getLastLoadedUrl());
        // A link tapped in the page opens in the page.
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://example.com/next"));
        // The proxy answers every call with the same Uri, which serves getUrl. false from
        // shouldOverrideUrlLoading means the WebView loads the link itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));

        // The side menu's button names the privacy policy it opens.
        String privacy = activity.getString(ResourceIds.privacyPolicy);
        // Called for its effect: menuItem reopens the drawer when it is closed, so the privacy
        // button is shown again.
        menuItem(activity, activity.getString(ResourceIds.helpMenuTitle));
        // Matches a shown TextView whose characters equal the privacy policy label.
        tap(find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && privacy.contentEquals(((TextView) v).getText())));
        assertEquals(WebViewActivity.class.getName(), shell.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutFromTheDrawerShowsTheStartScreen() {
        Activity activity = signedInShell();

        tap(menuItem(activity, activity.getString(ResourceIds.logoutTitle)));
        // getLatestDialog is the most recently shown dialog; the wait ends when it is the logout
        // confirmation AlertDialog.
        AppStartup.INSTANCE.until(() -> "no confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String signIn = activity.getString(R.string.action_sign_in);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains(signIn));
        // After confirming, the stored user must no longer be logged.
        assertFalse(UserPreferences.getInstance().isLogged());
    }

    @Test
    public void biometricLockAsksAndLetsThrough() {
        // Stores the signed-in user and turns on the biometric setting before the app starts.
        start = new ProgramStart(() -> {
            storeSignedIn(Seed.DEMO_EMAIL);
            UserPreferences.getInstance().setBiometricEnabled(true);
        });
        // The BiometricManager shadow is set to report that authentication is possible, so the
        // shell asks for the lock.
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Activity activity = start.launch(Duration.ofSeconds(1));

        // The shell asks for the lock screen, which shows the system's biometric prompt.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The shell must have started the lock screen for a result; the recorded request holds its
        // intent.
        assertEquals(BiometricEnterActivity.class.getName(), asked.intent.getComponent().getClassName());
        // setup takes the lock activity through create, start and resume, and the biometric prompt
        // must be current after that.
        ActivityController<BiometricEnterActivity> lock = Robolectric.buildActivity(BiometricEnterActivity.class, asked.intent).setup();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());

        // Ends the current prompt session as a successful authentication; idling the looper then
        // runs its callbacks.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        // A successful authentication must finish the lock screen.
        assertTrue(lock.get().isFinishing());
        // The two activities run in separate controllers, so the lock's result code is handed back
        // to the shell by hand.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(lock.get()).getResultCode(), null);

        // Let through: the shell stays and shows the devices.
        assertFalse(activity.isFinishing());
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Kitchen plug"));
    }

    /** The launcher with the demo user signed in, once the device list shows. */
    private Activity signedInShell() {
        start = new ProgramStart(() -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity activity = start.launch(Duration.ofSeconds(1));
        // A seeded device name on screen means the device list has loaded, so callers can open the
        // drawer next.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Kitchen plug"));
        return activity;
    }

    /** A user who signed in on an earlier run, as the service stores one. */
    static void storeSignedIn(String email) {
        // Uses a fixed password for callers that only care about the email.
        storeSignedIn(email, "secret");
    }

    static void storeSignedIn(String email, String password) {
        // The User read back after saving credentials gets logged set to true and is saved again.
        // AppPreferences' flag is set as well, so both stores agree that a user is signed in.
        UserPreferences.getInstance().saveCredentials(email, password);
        User user = UserPreferences.getInstance().getUser();
        user.logged = true;
        UserPreferences.getInstance().saveUser(user);
        AppPreferences.INSTANCE.setUserLogged(true);
    }

    static void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, so callers can assert right after
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The side menu's row with the title, once the app bar's menu icon has opened the menu. */
    static View menuItem(Activity activity, String title) {
        // The drawer's list is told apart from other RecyclerViews by its MenuAdapter.
        RecyclerView menu = (RecyclerView) find(activity.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MenuAdapter);
        // Only a shown navigation icon counts; icon is null when the app bar shows none.
        View icon = find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.navigationIcon && v.isShown());
        // Taps the icon only while the menu is hidden, so repeated calls never toggle an open
        // drawer shut.
        if (!menu.isShown() && icon != null) {
            tap(icon);
        }
        // Titles compare ignoring case. The result is null while the menu stays hidden or when no
        // row matches.
        return menu.isShown() ? find(menu, v -> v instanceof TextView && title.equalsIgnoreCase(((TextView) v).getText().toString())) : null;
    }
}
