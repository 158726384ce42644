/*
 * Runs the template-list, product-creation and tile-template editor view models over one signed-in
 * ServerLink session and waits on their LiveData. The template list view model stays alive while
 * the other view models send through the same event dispatcher, so their server answers update its
 * Loaded state without another load. A last test checks that a one-letter name is refused before
 * anything is sent.
 */
package cc.zenbefen.constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import androidx.lifecycle.SavedStateHandle;

import app.templates.ActionState;
import app.templates.ConstructorSettings;
import app.templates.TemplatesScreenState;
import app.weltera.ProductGenerator;
import cc.zenbefen.constructor.viewmodel.CreateProductViewModel;
import cc.zenbefen.constructor.viewmodel.TemplatesConstructorViewModel;
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel;
import cc.zenbefen.model.additional.DeveloperMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.PageTileTemplate;
import cc.zenbefen.model.repository.DashboardRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plan.limits.PlanFeatureLimits;

/**
 * The template list loads the organization's templates from the server, a product created
 * through the constructor shows up in it as a template of its own, and a template edited in the
 * tile-template editor comes back changed.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesConstructorTest {

    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void listsTemplatesAndCreatesAProduct() {
        // Nothing else is called before the wait below, so the load starts from construction.
        TemplatesConstructorViewModel templates = new TemplatesConstructorViewModel(new SavedStateHandle(), link.account,
                new ProductGenerator(), new ConstructorSettings(), new DashboardRepository(), DeveloperMode.SUPER_ADMIN, link.events);
        link.until(() -> templates.getScreenState().getValue() instanceof TemplatesScreenState.Loaded);
        // The seeded server holds one template.
        assertEquals(List.of("Smart plug"), names(templates));

        CreateProductViewModel create = new CreateProductViewModel(new SavedStateHandle(), link.account, link.events,
                new ProductGenerator(), new PlanFeatureLimits());
        List<ActionState> statuses = new ArrayList<>();
        // observeForever records every status in order, including ones replaced before the test
        // reads them.
        create.getStatus().observeForever(statuses::add);
        // Surrounding spaces are trimmed: "  Weather station " becomes "Weather station", as the
        // assert below expects.
        create.setName("  Weather station ");
        // true here contrasts with the false returned for the one-letter name in the last test.
        assertTrue(create.createProduct());

        link.until(() -> statuses.contains(ActionState.Created.INSTANCE));
        assertEquals("Weather station", create.getProduct().getName());
        // The list, built before the product, picks up the new template from answers heard on the
        // shared dispatcher.
        link.until(() -> names(templates).contains("Weather station"));
        // Its tile draws its text and card in the colours the app gives a template, not transparent.
        PageTileTemplate made = (PageTileTemplate) Arrays.stream(((TemplatesScreenState.Loaded) templates.getScreenState().getValue())
                .getTemplates()).filter(t -> t.getName().equals("Weather station")).findFirst().get();
        // An alpha of 255 is fully opaque; 0 would be transparent.
        assertTrue(Color.alpha(made.getTextColor()) == 255 && Color.alpha(made.getTileColor()) == 255);
    }

    @Test
    public void editsATemplate() {
        TemplatesConstructorViewModel templates = new TemplatesConstructorViewModel(new SavedStateHandle(), link.account,
                new ProductGenerator(), new ConstructorSettings(), new DashboardRepository(), DeveloperMode.SUPER_ADMIN, link.events);
        link.until(() -> templates.getScreenState().getValue() instanceof TemplatesScreenState.Loaded);
        // The first template of the loaded list, "Smart plug" on the seeded server.
        TileTemplate plug = ((TemplatesScreenState.Loaded) templates.getScreenState().getValue()).getTemplates()[0];

        TileTemplateConstructorViewModel editor = new TileTemplateConstructorViewModel(new SavedStateHandle(),
                new ConstructorSettings(), (context, welteRa, mode) -> null, link.events);
        editor.loadTemplate(plug, false);
        editor.updateTemplate(template -> {
            template.setName("Smart plug v2");
            return true;
        });
        // The save goes through link.events, so the templates view model, not the editor, shows
        // the server's copy.
        editor.saveTemplate();

        link.until(() -> names(templates).contains("Smart plug v2"));
        // The editor keeps its edited template as well.
        assertEquals("Smart plug v2", editor.getTemplate().getValue().getName());
    }

    @Test
    public void aNameOfOneLetterIsNotSent() {
        CreateProductViewModel create = new CreateProductViewModel(new SavedStateHandle(), link.account, link.events,
                new ProductGenerator(), new PlanFeatureLimits());
        // " a " trims to the single letter "a", too short, so createProduct returns false.
        create.setName(" a ");
        assertEquals(false, create.createProduct());
    }

    /**
     * Gives an empty list while the state is not Loaded, so polls keep waiting rather than failing
     * on a cast.
     */
    private static List<String> names(TemplatesConstructorViewModel viewModel) {
        List<String> names = new ArrayList<>();
        if (viewModel.getScreenState().getValue() instanceof TemplatesScreenState.Loaded loaded) {
            for (TileTemplate template : loaded.getTemplates()) {
                names.add(template.getName());
            }
        }
        return names;
    }
}
