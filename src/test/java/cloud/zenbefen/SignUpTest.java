package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.databinding.AccountFormBinding;
import app.databinding.PasswordFormBinding;
import app.databinding.ProgressContainerBinding;
import app.databinding.ProgressDialogBinding;
import app.databinding.SettingsFormBinding;
import app.databinding.TwoTextButtonBinding;
import app.hilt.fragment.SignUpPartnerFragment;
import app.start.ui.StartFragment;
import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import cc.zenbefen.client.protocol.action.organization.InviteUserAction;
import cc.zenbefen.login.activity.SignUpActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.shell.activity.MainActivity;
import com.zenbefen.android.R;
import signup.SignUpFieldFragment;
import signup.SignUpFragment3;
import signup.SignUpFragment4;
import signup.SignUpStepsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * Sign-up from the program's start against the stand-in: a member invited by the signed-in user
 * completes the sign-up through the mailed invite link, which the system hands to the sign-up
 * screen (its link filter in the manifest); a client, and a partner with the company's name, sign
 * up from the start screen and complete through the mailed link the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpTest {

    private ProgramStart start;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void signsUpThroughAnInviteLink() {
        start = new ProgramStart(() -> {
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            User user = UserPreferences.getInstance().getUser();
            user.logged = true;
            UserPreferences.getInstance().saveUser(user);
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        Store store = start.server.store();
        // a member invited by the demo user, as the members screen invites one
        AppStartup.INSTANCE.until(() -> "not signed in", () -> start.service.get().accountRepository.getAccount() != null);
        start.service.get().client.onServerAction(new InviteUserAction("ann@example.com", "Ann", 3, user(store, Seed.DEMO_EMAIL).orgId()));
        AppStartup.INSTANCE.until(() -> "not invited", () -> user(store, "ann@example.com") != null);

        completeThroughTheLink(user(store, "ann@example.com"), 0);
    }

    @Test
    public void signsUpAsAClient() {
        start = new ProgramStart();
        FragmentActivity signUp = openSignUp();
        AppStartup.INSTANCE.until(() -> "no client form", () -> fragment(signUp, SignUpFragment3.class) != null);
        SettingsFormBinding form = SettingsFormBinding.bind(fragment(signUp, SignUpFragment3.class).requireView());
        // its own words: the terms line with its two links, and the button
        assertEquals("I accept the Terms of service and the Privacy policy", form.titleText.getText().toString());
        assertEquals("Continue", form.backButton.getText().toString());
        // read top to bottom, each under the one before, the button on the screen
        assertTrue(below(form.termsCheckBox, form.nameInput) && below(form.backButton, form.termsCheckBox)
                && screenTop(form.backButton) + form.backButton.getHeight() <= screenTop(form.getRoot()) + form.getRoot().getHeight());
        form.nameInput.getEditText().setText("bob@example.com");
        form.termsCheckBox.setChecked(true);
        form.backButton.performClick();

        // The link is mailed once the screen waits for it.
        AppStartup.INSTANCE.until(() -> "not waiting for the mail", () -> fragment(signUp, SignUpFragment4.class) != null);
        completeThroughTheLink(user(start.server.store(), "bob@example.com"), 0);
    }

    @Test
    public void signsUpAsAPartner() {
        start = new ProgramStart(store -> store.appSettings.addProperty("partnerSignUp", true), null);
        FragmentActivity signUp = openSignUp();
        // The partner prompt's button, then the company's form.
        AppStartup.INSTANCE.until(() -> "no partner prompt", () -> fragment(signUp, SignUpPartnerFragment.class) != null);
        TwoTextButtonBinding.bind(fragment(signUp, SignUpPartnerFragment.class).requireView()).button.performClick();
        AppStartup.INSTANCE.until(() -> "no partner form", () -> fragment(signUp, signup.SignUpFragment.class) != null);
        AccountFormBinding form = AccountFormBinding.bind(fragment(signUp, signup.SignUpFragment.class).requireView());
        form.emailInput.getEditText().setText("acme@example.com");
        form.passwordInput.getEditText().setText("Acme Ltd");
        form.termsCheckBox.setChecked(true);
        form.acceptButton.performClick();

        // The link is mailed once the screen waits for it.
        AppStartup.INSTANCE.until(() -> "not waiting for the mail", () -> fragment(signUp, SignUpFragment4.class) != null);
        completeThroughTheLink(user(start.server.store(), "acme@example.com"), 2);
        assertEquals("Acme Ltd", start.service.get().accountRepository.getOrganization().getName());
    }

    /** The start screen's sign-up button, tapped: the sign-up screen it starts. */
    private FragmentActivity openSignUp() {
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> "no start screen", () -> fragment(shell, StartFragment.class) != null);
        ProgressDialogBinding.bind(fragment(shell, StartFragment.class).requireView()).secondaryButton.performClick();
        return Robolectric.buildActivity(SignUpActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
    }

    /**
     * The mailed link, tapped: the system opens the sign-up screen, which takes the password and
     * then the given number of account field steps.
     */
    private void completeThroughTheLink(Store.User user, int steps) {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(user.signUpLink(start.server.host())));
        ResolveInfo target = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(SignUpActivity.class.getName(), target.activityInfo.name);
        FragmentActivity signUp = Robolectric.buildActivity(SignUpActivity.class, link).setup().get();

        AppStartup.INSTANCE.until(() -> "no password step", () -> fragment(signUp, SignUpFieldFragment.class) != null);
        PasswordFormBinding password = PasswordFormBinding.bind(fragment(signUp, SignUpFieldFragment.class).requireView());
        password.passwordInput.getEditText().setText("first-pass-1");
        password.backButton.performClick();

        // A partner's company and type come as steps of their own, each gone on from with Next.
        for (int step = 1; step <= steps; step++) {
            int shown = step;
            AppStartup.INSTANCE.until(() -> "no step " + shown, () -> fragment(signUp, SignUpStepsFragment.class) != null
                    && ProgramStart.texts(signUp).contains("Step " + shown + " of " + steps));
            ProgressContainerBinding.bind(fragment(signUp, SignUpStepsFragment.class).requireView()).actionButton.performClick();
        }
        AppStartup.INSTANCE.until(() -> "not signed up", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        synchronized (start.server.store()) {
            assertNull(user.inviteToken());
        }
    }

    /** Whether the view lies under the other in the window. */
    private static boolean below(View view, View other) {
        return screenTop(view) >= screenTop(other) + other.getHeight();
    }

    private static int screenTop(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static Store.User user(Store store, String email) {
        synchronized (store) {
            return store.user(email);
        }
    }

    /** The shown fragment of the type, at any depth. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
