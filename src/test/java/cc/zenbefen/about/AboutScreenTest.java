/*
 * Before each test, credentials are stored through AppStartup, so AboutActivity has a signed-in
 * user whose host it can show. The row helper finds list rows by their text, and tap sends a real
 * down/up touch pair through the view, so the row's own touch handling runs. The second test turns
 * both switches off, then opens a new activity and reads UserPreferences to check the stored
 * values.
 */
package cc.zenbefen.about;

import static app.test.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import app.prefs.UserPreferences;
import app.test.AppStartup;
import cc.zenbefen.about.activity.AboutActivity;
import cc.zenbefen.theme.material.ZenbefenSwitch;
import resources.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The About screen under the app's component: the app's version and the server it signs in to
 * are shown; the analytics and crash-report switches, tapped off, stay off when About opens again.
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
        // setup() takes the activity through create, start and resume, so its list is built before
        // the rows are searched.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PackageInfo info = about.getPackageManager().getPackageInfo(about.getPackageName(), 0);
        // The version row reads versionName followed by the long version code in brackets, e.g.
        // "1.2 (34)".
        assertNotNull(row(about, info.versionName + " (" + info.getLongVersionCode() + ")"));
        // The host shown is whatever UserPreferences holds for the stored user.
        assertNotNull(row(about, UserPreferences.getInstance().getUser().host));

    }

    @Test
    @Config(qualifiers = "h1200dp") // the whole list on the screen
    public void analyticsAndCrashReportSwitchesPersist() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        for (int title : new int[] {Strings.analytics, Strings.crashReports}) {
            View row = row(about, about.getString(title));
            // Both switches start on, so the tap below turns each of them off.
            assertTrue(((Checkable) row).isChecked());
            // The tap lands at the row's centre, so the row and its switch must have been laid out
            // with a real size first.
            assertTrue("its switch has no size", find(row, v -> v instanceof ZenbefenSwitch).getWidth() > 0);
            tap(row);
        }

        Activity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(((Checkable) row(again, again.getString(Strings.analytics))).isChecked());
        assertFalse(((Checkable) row(again, again.getString(Strings.crashReports))).isChecked());
        // Besides the new activity's rows, the preferences themselves now hold both settings off.
        assertFalse(UserPreferences.getInstance().isAnalyticsEnabled(true));
        assertFalse(UserPreferences.getInstance().isCrashlyticsEnabled(true));
    }

    /** A finger's tap on the view. */
    private static void tap(View view) {
        // Both events share the same down time; the up event is stamped 50 ms later, which makes a
        // short press at the centre of the view.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs any work the click posted to the main Looper before the next row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        // A row is a direct child of a RecyclerView that contains a TextView whose characters
        // equal the text; contentEquals also matches styled CharSequence text.
        return find(activity.getWindow().getDecorView(), v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                && find(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText())) != null);
    }
}
