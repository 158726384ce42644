package cloud.zenbefen;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.content.Context;


import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import com.zenbefen.android.R;
import cc.zenbefen.model.additional.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import standin.cloud.Seed;

/**
 * The program from its start: the manifest's launcher activity with the cloud server stand-in.
 * Skipped while the launcher activity is not in the build.
 */
@Ignore("MainActivity starts once the shell's injection joins AppComponent: AccountModule, "
        + "ProvisioningModule and ContractorModule (their lines wait in AppComponent.ActivityC)")
@RunWith(RobolectricTestRunner.class)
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
        Activity activity = start.launch(Duration.ofSeconds(3));

        List<String> texts = ProgramStart.texts(activity);
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.action_sign_in)));
    }

    @Test
    public void signedInShowsTheShellTabs() {
        Context context = RuntimeEnvironment.getApplication();
        start = new ProgramStart(() -> {
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL,
                    User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        Activity activity = start.launch(Duration.ofSeconds(8));

        List<String> texts = ProgramStart.texts(activity);
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.tab_devices)));
    }
}
