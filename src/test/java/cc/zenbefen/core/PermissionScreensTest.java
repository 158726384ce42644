/*
 * Runs the app's two permission screens under Robolectric, with the app's startup routine run
 * before each test. One test builds the denied-permission screen from its companion's intent,
 * presses its settings button and checks the intent it starts. It then grants the permission
 * through the shadow application and returns a cancelled result, and expects the screen to finish
 * with RESULT_OK. The other test resolves the system's permission-usage intent to the about page
 * and checks the texts it shows for a known group and an unknown one.
 */
package cc.zenbefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.TextView;

import app.resources.ViewIds;
import app.test.AppStartup;
import cc.zenbefen.about.activity.PermissionAboutActivity;
import cc.zenbefen.core.activity.PermissionDeniedActivity;
import cc.zenbefen.model.additional.PermissionRationale;
import com.zenbefen.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The permission screens: the one a denied permission leads to (as PermissionRequester builds its
 * intent) opens the app's system settings and, once the permission is granted there, reports it
 * granted; the page the system opens from its permission manager shows the group's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    /**
     * Shared by both tests; its package name builds the expected "package:" data URI.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        AppStartup.run();
    }

    @Test
    public void deniedPermissionScreenOpensTheAppSettings() {
        Intent intent = PermissionDeniedActivity.Companion.createIntentForPermissions(app, PermissionRationale.CAMERA,
                new String[] {Manifest.permission.CAMERA});
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        Activity screen = Robolectric.buildActivity(PermissionDeniedActivity.class, intent).setup().get();

        screen.findViewById(R.id.button_open_app_settings).performClick();
        // Robolectric records the started intent instead of opening the settings app, so it can be
        // read back here.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // allowed there, then back
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result is sent as RESULT_CANCELED, yet RESULT_OK is expected below, so the outcome
        // must follow the granted permission rather than this code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void permissionPageOfTheSystemShowsTheGroupsText() {
        Intent intent = new Intent(Intent.ACTION_VIEW_PERMISSION_USAGE).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_PERMISSION_GROUP_NAME, "android.permission-group.CAMERA");
        // Resolving through the package manager checks that the manifest routes this action to the
        // about page; a null target here fails with an exception.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(PermissionAboutActivity.class.getName(), target.activityInfo.name);

        Activity page = Robolectric.buildActivity(PermissionAboutActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.permission_group_camera_title),
                ((TextView) page.findViewById(ViewIds.permissionTitle)).getText().toString());
        assertTrue(((TextView) page.findViewById(ViewIds.permissionDescription)).getText().toString()
                .startsWith("The app uses the camera to scan device QR codes."));
        // A group the app has no text of (the microphone) gets the page's general words.
        Activity other = Robolectric.buildActivity(PermissionAboutActivity.class,
                new Intent(intent).putExtra(Intent.EXTRA_PERMISSION_GROUP_NAME, "android.permission-group.MICROPHONE")).setup().get();
        // The title comes from the page's general text, not from a group entry.
        assertEquals("How the app uses permissions", ((TextView) other.findViewById(ViewIds.permissionTitle)).getText().toString());
    }
}
