package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.menu.ActionIds;
import app.test.AppStartup;
import cc.zenbefen.constructor.activity.TemplatesActivity;
import cc.zenbefen.constructor.activity.WidgetListActivity;
import standin.cloud.Seed;

/**
 * The template list as the app opens it: signed in as a developer with developer mode on, the
 * device list's developer-mode action opens TemplatesActivity, which lists the organization's templates;
 * a tap on one opens its widget canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateListTest {

    private ProgramStart start;
    private ActivityController<TemplatesActivity> templates;

    @After
    public void tearDown() {
        if (templates != null) {
            templates.pause().stop().destroy();
        }
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void developerModeActionOpensTheTemplateList() {
        start = new ProgramStart(store -> {
            store.appSettings.addProperty("isDevMode", true);
            store.user(Seed.DEMO_EMAIL).account.addProperty("isDev", true);
        }, DeviceDashboardTest::signIn);
        Activity shell = start.launch(Duration.ofSeconds(1));
        // The device list's bar holds four actions; the developer-mode action sits in its overflow popup.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> {
            View overflow = shell.findViewById(ActionIds.menuPopup);
            return overflow != null && overflow.isShown();
        });
        shell.findViewById(ActionIds.menuPopup).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(popup).toString(),
                () -> DeviceDashboardTest.find(popup, "Developer mode") != null);
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(popup, "Developer mode")).performClick();

        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(TemplatesActivity.class.getName(), opened.getComponent().getClassName());
        templates = Robolectric.buildActivity(TemplatesActivity.class, opened).setup();
        Activity list = templates.get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(list).toString(),
                () -> ProgramStart.texts(list).contains("Smart plug"));

        // A tap on a template opens its widget canvas.
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(list.getWindow().getDecorView(), "Smart plug")).performClick();
        assertEquals(WidgetListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
