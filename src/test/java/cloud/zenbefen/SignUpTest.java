package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.databinding.PasswordFormBinding;
import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import cc.zenbefen.client.protocol.action.organization.InviteUserAction;
import cc.zenbefen.login.activity.SignUpActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.shell.activity.MainActivity;
import com.zenbefen.android.R;
import signup.SignUpFieldFragment;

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
 * screen (its link filter in the manifest).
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

        completeThroughTheLink(user(store, "ann@example.com"));
    }

    /** The mailed link, tapped: the system opens the sign-up screen, which takes the password. */
    private void completeThroughTheLink(Store.User user) {
        Context context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(user.signUpLink(start.server.host())));
        ResolveInfo target = context.getPackageManager().resolveActivity(link, 0);
        assertEquals(SignUpActivity.class.getName(), target.activityInfo.name);
        FragmentActivity signUp = Robolectric.buildActivity(SignUpActivity.class, link).setup().get();

        AppStartup.INSTANCE.until(() -> "no password step", () -> fragment(signUp, SignUpFieldFragment.class) != null);
        PasswordFormBinding password = PasswordFormBinding.bind(fragment(signUp, SignUpFieldFragment.class).requireView());
        password.passwordInput.getEditText().setText("first-pass-1");
        password.backButton.performClick();

        AppStartup.INSTANCE.until(() -> "not signed up", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        synchronized (start.server.store()) {
            assertNull(user.inviteToken());
        }
    }

    private static Store.User user(Store store, String email) {
        synchronized (store) {
            return store.user(email);
        }
    }

    /** The shown fragment of the type, at any depth. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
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
