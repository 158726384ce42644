/*
 * Drives the tile template editor in Robolectric, one editor per test. openEditor seeds the store
 * so the demo user is a developer with developer mode on and gives the plug's template a first
 * stream with an INT range, plus optional copies of it. It then signs in, taps the kitchen plug's
 * tile and the dashboard's settings action, and builds TileTemplateActivity from the recorded
 * intent. Screens that the editor starts (stream info, stream create, billing) are checked by the
 * class name in their intent and built by hand from it, because Robolectric records started
 * activities instead of running them. tearDown ends the editor and closes the program start that
 * openEditor left in the two fields.
 */
package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.res.ViewIds;
import app.test.AppStartup;
import app.test.Views;
import cc.zenbefen.constructor.activity.DataStreamActivity;
import cc.zenbefen.constructor.activity.DataStreamCreateActivity;
import cc.zenbefen.constructor.activity.TileTemplateActivity;
import standin.cloud.Seed;

/**
 * The tile template editor as the app opens it: signed in, the kitchen plug's dashboard, its
 * settings action opens the editor of the plug's template on the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileTemplateEditorTest {

    /**
     * Set by openEditor before the app is launched, and closed in tearDown.
     */
    private ProgramStart start;
    /**
     * The editor's controller, kept so that tearDown can take it through pause, stop and destroy;
     * it stays null if openEditor fails before setup returns.
     */
    private ActivityController<TileTemplateActivity> editor;

    @After
    public void tearDown() {
        // Each field is checked for null because openEditor may fail before it assigns one or both
        // of them; the editor is ended before the program start is closed.
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        if (start != null) {
            start.close();
        }
    }

    /**
     * The editor of the kitchen plug's template, opened through the dashboard's settings action,
     * which shows to a developer while the app's settings turn developer mode on.
     */
    private TileTemplateActivity openEditor() {
        // With a count of 1 the copy loop runs no times, so the template keeps only its seeded
        // first stream.
        return openEditor(1);
    }

    /**
     * streams is the number of data streams the plug's template ends with: the seeded first one
     * plus streams - 1 copies; any value below 2 adds none.
     */
    private TileTemplateActivity openEditor(int streams) {
        // The first lambda edits the seeded store before launch; DeviceDashboardTest::signIn is
        // passed as the second argument, so the app opens signed in.
        start = new ProgramStart(store -> {
            store.appSettings.addProperty("isDevMode", true);
            store.user(Seed.DEMO_EMAIL).account.addProperty("isDev", true);
            com.google.gson.JsonArray dataStreams = store.templateOfProduct(Seed.PLUG_PRODUCT).getAsJsonArray("dataStreams");
            // The first stream gets an INT type with min -10, max 1200 and default 7;
            // streamRowOpensItsInfo looks for exactly these texts on the info screen.
            dataStreams.get(0).getAsJsonObject()
                    .add("valueType", com.google.gson.JsonParser.parseString("{\"type\": \"INT\", \"min\": -10, \"max\": 1200, \"defaultValue\": 7}"));
            for (int pin = 1; pin < streams; pin++) {
                // Each copy is a deep copy of the first stream, so it carries the same INT type.
                // For example, with streams = 5 the loop adds pins 1 to 4, ids 2 to 5 and labels
                // Stream 1 to Stream 4, which is why the limit test waits for Stream 4.
                com.google.gson.JsonObject stream = dataStreams.get(0).getAsJsonObject().deepCopy();
                stream.addProperty("id", pin + 1);
                stream.addProperty("pin", pin);
                stream.addProperty("label", "Stream " + pin);
                dataStreams.add(stream);
            }
        }, DeviceDashboardTest::signIn);
        Activity shell = start.launch(Duration.ofSeconds(1));
        // The tile has to be shown before it can be tapped; if it never shows, the shell's texts
        // become the failure message.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> DeviceDashboardTest.find(shell.getWindow().getDecorView(), "Kitchen plug") != null);
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(shell.getWindow().getDecorView(), "Kitchen plug")).performClick();
        // The settings action is waited on until it is both found and shown, because it is looked
        // for only after the dashboard has been opened.
        int settings = com.zenbefen.android.R.id.action_dashboard_settings;
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> shell.findViewById(settings) != null && shell.findViewById(settings).isShown());
        shell.findViewById(settings).performClick();

        // The shell records the editor's intent instead of starting it; setup on the built
        // controller runs create, start and resume.
        Intent opened = shadowOf(shell).getNextStartedActivity();
        assertEquals(TileTemplateActivity.class.getName(), opened.getComponent().getClassName());
        editor = Robolectric.buildActivity(TileTemplateActivity.class, opened).setup();
        return editor.get();
    }

    @Test
    public void eachTabShowsTheTemplate() {
        TileTemplateActivity activity = openEditor();
        BottomNavigationView bar = activity.findViewById(com.zenbefen.android.R.id.widget_constructor_bottom_bar);
        // The editor counts as ready once its fragment manager holds exactly one fragment; tabs
        // are switched only after that.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().getFragments().size() == 1);
        // the Info (settings) and Design tabs' lists lie under the preview, their rows shown
        for (int tab : new int[] {ViewIds.tabSettings, ViewIds.tabDesign}) {
            bar.setSelectedItemId(tab);
            // Idling the main looper runs whatever the tab switch left queued before the list is
            // looked for.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
                // A list counts only once it has been laid out with a nonzero height and has at
                // least one child row, so an empty or collapsed list keeps the wait going.
                View list = Views.find(activity.findViewById(ViewIds.firstFragment), v -> v instanceof RecyclerView);
                return list != null && list.getHeight() > 0 && ((RecyclerView) list).getChildCount() > 0;
            });
        }

        bar.setSelectedItemId(ViewIds.tabDatastreams);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Power"));

        // Both words must be in one text, so the code tab has to show a single view whose text
        // names TEMPLATE_NAME together with plug.
        bar.setSelectedItemId(ViewIds.tabCode);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).stream().anyMatch(t -> t.contains("TEMPLATE_NAME") && t.contains("plug")));
    }

    /**
     * Tapping a stream of the data streams tab opens its info screen: its name and its range; its
     * action's sheet offers Delete, which asks first.
     */
    @Test
    public void streamRowOpensItsInfo() {
        TileTemplateActivity activity = openEditor();
        BottomNavigationView bar = activity.findViewById(com.zenbefen.android.R.id.widget_constructor_bottom_bar);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().getFragments().size() == 1);
        bar.setSelectedItemId(ViewIds.tabDatastreams);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> DeviceDashboardTest.find(activity.getWindow().getDecorView(), "Power") != null);
        // The view that handles the click is the one that takes the tap on the Power text, and the
        // intent it records must name DataStreamActivity.
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(activity.getWindow().getDecorView(), "Power")).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataStreamActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<DataStreamActivity> info = Robolectric.buildActivity(DataStreamActivity.class, opened).setup();
        // The info controller is local, so this try/finally ends it even when an assertion fails;
        // tearDown only knows the editor.
        try {
            // -10, 1200 and 7 are the range and default that openEditor set on the first stream.
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(info.get()).toString(),
                    () -> ProgramStart.texts(info.get()).containsAll(List.of("Power", "-10", "1200", "7")));
            // The min, max and default inputs share their row's width.
            View max = DeviceDashboardTest.find(info.get().getWindow().getDecorView(), "1200");
            // The max input must be wider than a fifth of the window. For example, on a window
            // 1080 px wide it needs more than 216 px. The actual width goes into the failure
            // message.
            assertTrue(max.getWidth() + "px", max.getWidth() > info.get().getWindow().getDecorView().getWidth() / 5);
            info.get().findViewById(ViewIds.action_edit_stream).performClick();
            // dialog waits for the fragment tagged options to show its dialog, then returns that
            // dialog window's root view.
            View sheet = dialog(info.get(), "options");
            assertTrue(ProgramStart.texts(sheet).toString(), ProgramStart.texts(sheet).containsAll(List.of("Data Stream", "Edit", "Delete")));
            DeviceDashboardTest.clickable(DeviceDashboardTest.find(sheet, "Delete")).performClick();
            // Delete in the sheet does not remove anything yet: a second dialog, tagged removal,
            // asks first and offers its own Delete and Cancel.
            List<String> removal = ProgramStart.texts(dialog(info.get(), "removal"));
            assertTrue(removal.toString(), removal.containsAll(List.of("Delete the data stream?", "Delete", "Cancel")));
        } finally {
            info.pause().stop().destroy();
        }
    }

    /** The data streams tab's add action opens the create screen, which tells once that it adds virtual streams only. */
    @Test
    public void addOpensTheCreateScreenWithItsNotice() {
        TileTemplateActivity activity = openEditor();
        BottomNavigationView bar = activity.findViewById(com.zenbefen.android.R.id.widget_constructor_bottom_bar);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().getFragments().size() == 1);
        bar.setSelectedItemId(ViewIds.tabDatastreams);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> ProgramStart.texts(activity).contains("Power"));

        // The add handler is called directly on the activity instead of through a view tap.
        activity.onAddDataStream();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataStreamCreateActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<DataStreamCreateActivity> create = Robolectric.buildActivity(DataStreamCreateActivity.class, opened).setup();
        try {
            // The notice is the dialog tagged limit. Whether it shows depends on the
            // virtDsOnlyShown preference, which aTypedStringDefaultIsKept removes when it
            // finishes.
            List<String> notice = ProgramStart.texts(dialog(create.get(), "limit"));
            assertTrue(notice.toString(), notice.contains("Virtual data streams only"));
            // the Types options show their names alone: a type's label is its button's description, not an icon
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(create.get()).toString(), () -> ProgramStart.texts(create.get()).contains("Integer"));
            View integer = DeviceDashboardTest.find(create.get().getWindow().getDecorView(), "Integer");
            // The Integer view is cast to MaterialButton, so any other kind of view fails the test
            // with a cast error; its icon must be null.
            assertNull(((com.google.android.material.button.MaterialButton) integer).getIcon());
        } finally {
            create.pause().stop().destroy();
        }
    }

    /** A string stream's default value typed on the create screen is what the stream then holds. */
    @Test
    public void aTypedStringDefaultIsKept() {
        TileTemplateActivity activity = openEditor();
        BottomNavigationView bar = activity.findViewById(com.zenbefen.android.R.id.widget_constructor_bottom_bar);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().getFragments().size() == 1);
        bar.setSelectedItemId(ViewIds.tabDatastreams);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> ProgramStart.texts(activity).contains("Power"));

        activity.onAddDataStream();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        ActivityController<DataStreamCreateActivity> create = Robolectric.buildActivity(DataStreamCreateActivity.class, opened).setup();
        try {
            View screen = create.get().getWindow().getDecorView();
            // Picking the Any type is what makes an enabled default value input appear, which the
            // next wait checks.
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(create.get()).toString(), () -> ProgramStart.texts(create.get()).contains("Any"));
            DeviceDashboardTest.clickable(DeviceDashboardTest.find(screen, "Any")).performClick();
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(create.get()).toString(), () -> defaultValueInput(screen) != null);
            defaultValueInput(screen).getEditText().setText("idle");

            // ViewModelProvider with the activity as owner returns the view model instance that
            // the screen itself uses. The typed text must be the default of its StringValueType,
            // and the cast fails if picking Any produced another value type.
            cc.zenbefen.model.core.datastream.DataStream stream = new androidx.lifecycle.ViewModelProvider(create.get())
                    .get(cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel.class).getStream().getValue();
            assertEquals("idle", ((cc.zenbefen.model.core.datastream.datatype.StringValueType) stream.getValueType()).getDefaultValue());
        } finally {
            // The preference is removed with commit, which writes synchronously, so the notice
            // shows again in whatever test opens the create screen next.
            create.pause().stop().destroy();
            // (the create screen's notice shows once: shown again for the next test)
            app.prefs.AppPreferences.INSTANCE.getPrefs().edit().remove("virtDsOnlyShown").commit();
        }
    }

    /** The input of the create screen's default value row, once it is shown and enabled. */
    private static cc.zenbefen.theme.input.ZenbefenTextInputLayout defaultValueInput(View screen) {
        // Matches only an enabled ZenbefenTextInputLayout whose parent View carries
        // defaultValueItem as its tag under listItemTagKey. Integer.valueOf(...).equals makes a
        // missing tag, or one that is not an Integer, simply not match.
        return (cc.zenbefen.theme.input.ZenbefenTextInputLayout) Views.find(screen, v -> v instanceof cc.zenbefen.theme.input.ZenbefenTextInputLayout
                && v.isEnabled() && v.getParent() instanceof View
                && Integer.valueOf(ViewIds.defaultValueItem).equals(((View) v.getParent()).getTag(app.res3.ViewIds.listItemTagKey)));
    }

    /** The window of the dialog fragment shown under the tag, once it shows. */
    private static View dialog(FragmentActivity activity, String tag) {
        // The failure message lists the manager's fragments. The condition needs the tagged
        // fragment to be a DialogFragment whose dialog exists and is showing, so a fragment that
        // has been added but is not yet shown keeps the wait going.
        AppStartup.INSTANCE.until(() -> tag + " not shown; " + activity.getSupportFragmentManager().getFragments(),
                () -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment shown
                        && shown.getDialog() != null && shown.getDialog().isShowing());
        // requireDialog throws when there is no dialog, which the wait above has already ruled
        // out.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog().getWindow().getDecorView();
    }

    /** On the free plan (five streams a template), adding a sixth stream shows the plan's limit instead. */
    @Test
    public void dataStreamLimitStopsTheSixthStream() {
        // Five streams means the seeded one plus four copies, so the add action below would create
        // the sixth.
        TileTemplateActivity activity = openEditor(5);
        BottomNavigationView bar = activity.findViewById(com.zenbefen.android.R.id.widget_constructor_bottom_bar);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> activity.getSupportFragmentManager().getFragments().size() == 1);
        bar.setSelectedItemId(ViewIds.tabDatastreams);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Stream 4"));

        activity.onAddDataStream();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // With five streams, onAddDataStream records a BillingActivity intent instead of the
        // create screen, carrying the limit action and DATA_STREAM_LIST as its feature extra.
        assertEquals(cc.zenbefen.billing.activity.BillingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cc.zenbefen.billing.ACTION_INTRO_LIMIT", opened.getAction());
        assertEquals("DATA_STREAM_LIST", opened.getStringExtra("feature"));
    }
}
