package cc.zenbefen.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.prefs.UserPreferences;
import app.test.AppStartup;
import cc.zenbefen.about.activity.AboutActivity;
import com.zenbefen.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The About screen under the app's component: the app's version and the server it signs in to
 * are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Before
    public void start() {
        // a user who signed in on an earlier run, as the service stores one
        AppStartup.run(() -> UserPreferences.getInstance().saveCredentials("demo@example.com", "hash"));
    }

    @Test
    public void showsTheVersionAndTheServer() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        assertNotNull(row(about, info.versionName + " (" + info.getLongVersionCode() + ")"));
        assertNotNull(row(about, UserPreferences.getInstance().getUser().host));

    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                && find(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText())) != null);
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
