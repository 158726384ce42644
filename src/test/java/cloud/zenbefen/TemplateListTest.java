package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.time.Duration;
import java.util.function.Supplier;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.menu.ActionIds;
import app.res.ViewIds;
import app.res3.ThemeAttrs;
import com.google.android.material.color.MaterialColors;
import app.test.AppStartup;
import cc.zenbefen.constructor.activity.ProductCreateActivity;
import cc.zenbefen.constructor.activity.TemplatesActivity;
import cc.zenbefen.constructor.activity.WidgetListActivity;
import cc.zenbefen.blueprints.activity.BlueprintActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.cloud.Seed;

/**
 * The template list as the app opens it: signed in as a developer with developer mode on, the
 * device list's developer-mode action opens TemplatesActivity, which lists the organization's templates;
 * a tap on one opens its widget canvas, whose add-widget sheet adds a picked type; the blueprints
 * card opens the catalog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateListTest {

    private ProgramStart start;
    private ActivityController<TemplatesActivity> templates;
    private ActivityController<WidgetListActivity> canvas;
    private ActivityController<ProductCreateActivity> form;

    @After
    public void tearDown() {
        if (form != null) {
            form.pause().stop().destroy();
        }
        if (canvas != null) {
            canvas.pause().stop().destroy();
        }
        if (templates != null) {
            templates.pause().stop().destroy();
        }
        if (start != null) {
            start.close();
        }
    }

    /** Signed in as a developer, the device list's developer-mode action opens the template list. */
    private Activity openTemplates() {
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
        return list;
    }

    /**
     * The canvas's add-widget sheet lists each type by its title; a picked slider is placed at its
     * size and kept by the server.
     */
    @Test
    public void addWidgetSheetPlacesThePickedType() {
        Activity list = openTemplates();
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(list.getWindow().getDecorView(), "Smart plug")).performClick();
        canvas = Robolectric.buildActivity(WidgetListActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        WidgetListActivity activity = canvas.get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.findViewById(ViewIds.addWidget) != null && activity.findViewById(ViewIds.addWidget).isShown());
        activity.findViewById(ViewIds.addWidget).performClick();
        Fragment constructor = activity.getSupportFragmentManager().findFragmentByTag("Constructor");
        Supplier<View> sheet = () -> {
            Fragment widgets = constructor.getChildFragmentManager().findFragmentByTag("widgets_dash");
            return widgets == null ? null : widgets.getView();
        };
        AppStartup.INSTANCE.until(() -> sheet.get() == null ? "no sheet" : ProgramStart.texts(sheet.get()).toString(),
                () -> sheet.get() != null && DeviceDashboardTest.find(sheet.get(), "Slider") != null);
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(sheet.get(), "Slider")).performClick();

        Supplier<JsonObject> kept = () -> {
            synchronized (start.server.store()) {
                for (JsonElement widget : start.server.store().templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("widgets")) {
                    if (widget.getAsJsonObject().get("type").getAsString().equals("SLIDER")) {
                        return widget.getAsJsonObject().deepCopy();
                    }
                }
                return null;
            }
        };
        AppStartup.INSTANCE.until(() -> "slider not kept", () -> kept.get() != null);
        assertTrue(kept.get().toString(), kept.get().get("width").getAsInt() > 0 && kept.get().get("height").getAsInt() > 0);
    }

    /** With the account's blueprint feature, the template list's blueprints card opens the catalog. */
    @Test
    public void blueprintsCardOpensTheCatalog() {
        Activity list = openTemplates();
        // The organization's template count, which the plan's template limit counts against
        assertEquals(1, ((dc.BaseApplication) RuntimeEnvironment.getApplication()).getAccountRepository().getOrganization().getTemplatesCount());
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(list).toString(),
                () -> DeviceDashboardTest.find(list.getWindow().getDecorView(), "Blueprints") != null);
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(list.getWindow().getDecorView(), "Blueprints")).performClick();
        assertEquals(BlueprintActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The templates' add button opens the create form: the product's name, then Continue below it. */
    @Test
    public void addTemplateOpensTheCreateForm() {
        Activity list = openTemplates();
        app.test.Views.find(list.getWindow().getDecorView(), v -> "Add a template".equals(String.valueOf(v.getContentDescription()))).performClick();
        form = Robolectric.buildActivity(ProductCreateActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
        View input = form.get().findViewById(ViewIds.inputLayout);
        View button = form.get().findViewById(ViewIds.button);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(form.get()).toString(), () -> button.getWidth() > 0);
        assertTrue(input.getLeft() > 0 && input.getBottom() <= button.getTop());
    }

    @Test
    public void developerModeActionOpensTheTemplateList() {
        Activity list = openTemplates();
        // The card's picture box is drawn light, so its icon (in iconColorDefault) reads on it.
        View image = DeviceDashboardTest.clickable(DeviceDashboardTest.find(list.getWindow().getDecorView(), "Smart plug")).findViewById(ViewIds.image);
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        double contrast = ColorUtils.calculateContrast(MaterialColors.getColor(image, ThemeAttrs.iconColorDefault),
                drawn.getPixel(image.getWidth() / 8, image.getHeight() / 2));
        assertTrue("contrast " + contrast, contrast >= 4.5);
        // A tap on a template opens its widget canvas.
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(list.getWindow().getDecorView(), "Smart plug")).performClick();
        assertEquals(WidgetListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
