package cloud.zenbefen;

import static org.junit.Assume.assumeTrue;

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

    private ProgramStart start;

    @Before
    public void setUp() {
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
        start = new ProgramStart();
        Activity activity = start.launch(Duration.ofSeconds(1));

        String signIn = context.getString(R.string.action_sign_in);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains(signIn));
    }

    @Test
    public void signedInShowsTheDeviceList() {
        start = new ProgramStart(() -> {
            // A user who signed in on an earlier run, as the service stores one.
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL,
                    User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            User user = UserPreferences.getInstance().getUser();
            user.logged = true;
            UserPreferences.getInstance().saveUser(user);
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        Activity activity = start.launch(Duration.ofSeconds(1));

        // The shell opens on the device list: the tiles of the stand-in's two devices.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).containsAll(List.of("Kitchen plug", "Desk lamp")));
    }
}
