/*
 * Loads each class named in bindings by reflection, calls its static inflate with the app's themed
 * inflater, and records the name and root cause of every call that throws; it then fails once,
 * listing all of them. A class with a three-argument inflate is inflated detached with no parent.
 * A class with only an inflate that takes a ViewGroup second is inflated into a new
 * ConstraintLayout. A class with neither is skipped without a failure.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import app.test.AppStartup
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Every view binding the UI kit brought in finds its views in the layout it inflates (or, for
 * bind-only bindings over merged layouts, in a parent of the layout's parent type): ids and view
 * types of the layouts match what the bindings look up.
 */
@RunWith(RobolectricTestRunner::class)
class KitBindingsInflateTest {

    // SwitchTileBinding and ListItemBlockImageBinding are left out: their Hilt views need an
    // activity context.
    private val bindings = listOf(
        "app.ui.binding9.AutomationForwardActionItemBinding",
        "ui.binding.CollapsingChildrenBinding",
        "ui.binding.CollapsingChildrenSecondaryBinding",
        "app.ui.binding9.AutomationNotificationActionItemBinding",
        "app.ui.binding9.AutomationWaitActionItemBinding",
        "app.ui.binding9.AutomationActionItemBinding",
        "app.ui.binding9.ListItemBlockIndexStateBinding",
        "app.ui.binding9.ListItemWidgetLabelBinding",
        "app.ui.binding9.CodeSyntaxItemBinding",
        "app.ui.binding9.ListRecyclerBinding",
        "app.ui.binding9.ChipItemBinding",
        "app.ui.binding9.ChipRadioItemBinding",
        "app.ui.binding9.ChipTextBinding2",
        "app.ui.binding9.ColorCircleItemBinding",
        "app.ui.binding9.ColorCircleItemBinding2",
        "app.ui.binding9.ListFabBlockBinding",
        "app.ui.binding9.ListItemBlockFabBinding",
        "app.ui.binding9.ListItemTextFabBinding",
        "app.ui.binding9.ListItemTitleColorSwitchBinding",
        "app.ui.binding9.ListItemTitleCountBinding",
        "app.ui.binding9.NumberInputRadioBinding",
        "app.ui.binding9.RadioTextItemBinding",
        "app.ui.binding9.RadioValueItemBinding",
        "app.ui.binding9.RecyclerScreenBinding",
        "app.ui.binding9.ShapeTextItemBinding",
        "app.ui.binding9.TextAlignmentItemBinding",
        "app.ui.binding9.TextInputPairBinding",
        "app.ui.binding9.TextInputRadioBinding",
        "app.ui.binding9.TextInputTwoStatesItemBinding",
        "app.ui.binding9.ThreeTextItemBinding",
        "app.ui.binding9.ToggleItemBinding2",
        "app.databinding.ContactFormBinding",
        "app.databinding.GenericTextBinding",
        "app.databinding.NameFieldsBinding",
        "app.databinding.NumberInputBinding",
        "app.databinding.SecondaryTextBinding",
        "app.databinding.TextFieldBinding",
        "app.databinding.TextInputBinding",
        "databinding.MultiLineMetaFieldBinding",
        "databinding.PasswordMetaFieldBinding",
        "databinding.PickerMetaFieldBinding",
        "databinding.TextMetaFieldBinding",
        "app.binding.DashboardSearchBinding",
        "app.binding.EmptyIconBinding",
        "app.binding.EmptyStateBinding",
        "app.binding.FragmentContainerBinding",
        "app.binding.RecyclerBinding",
        "app.binding2.ContainerBinding",
        "app.binding2.EmptyStateBinding",
        "app.binding2.ProgressBinding",
        "app.binding3.SwitchLabelsBinding",
        "app.binding3.WidgetChipBinding",
        "app.binding3.WidgetLabelValueBinding",
        "app.binding4.ActionChipBinding",
        "app.binding4.FormScreenVariantOneBinding",
        "app.binding4.FormScreenVariantTwoBinding",
        "app.binding4.FormScrollBinding",
        "app.binding4.ListAppBarAltBinding",
        "app.binding4.ListAppBarBinding",
        "app.binding4.ListAppBarFourthBinding",
        "app.binding4.ListAppBarThirdBinding",
        "app.binding4.ListScreenVariantOneBinding",
        "app.binding4.ListScreenVariantThreeBinding",
        "app.binding4.ListScreenVariantTwoBinding",
        "app.binding4.LogoListScreenBinding",
        "app.binding4.RecyclerAppBarBinding",
        "app.binding4.RecyclerRefreshBinding",
        "app.binding4.RefreshListAltBinding",
        "app.binding4.RefreshListBinding",
        "app.layout.IconImageBinding",
        "app.layout.WidgetLayoutBinding",
        "app.ui.CollapsingListAltBinding",
        "app.ui.CollapsingListBinding",
        "app.ui.binding.CollapsingListScreenBinding",
        "app.ui.binding.CollapsingProgressScreenBinding",
        "app.ui.binding.CollapsingScrollScreenBinding",
        "app.ui.binding.CollapsingTabScreenBinding",
        "app.ui.binding.RefreshListScreenBinding",
        "app.ui.binding10.DetailLayoutBinding",
        "app.ui.binding10.FragmentContainerBinding",
        "app.ui.binding3.CollapsingAppBarBinding",
        "app.ui.binding4.IconIllustrationListBinding",
        "app.ui.binding4.IconTextListBinding",
        "app.ui.binding4.IllustrationButtonsBinding",
        "app.ui.binding4.MaterialButtonIconBinding",
        "app.ui.binding4.MaterialTextViewBinding",
        "app.ui.binding4.PlainViewBinding",
        "app.ui.binding4.PlanNameBinding",
        "app.ui.binding6.ChipLayoutBinding",
        "app.ui.binding6.MaterialButtonBinding",
        "app.ui.binding7.TextHeaderBinding",
        "app.ui.binding7.TextItemBinding",
        "app.ui.binding8.DetailScreenBinding",
        "app.ui.binding8.ListScreenBinding",
        "app.ui.binding8.SimpleLogoPagerBinding",
        "app.ui.binding8.StubIndicatorListBinding",
        "app.ui.binding8.ViewPagerButtonBinding",
        "app.viewbinding.IllustrationSwipeBinding",
        "app.viewbinding.SwipeRefreshBinding",
        "app.widget.binding.ListScreenBinding",
        "databinding.BillingBannerBinding",
        "databinding.BillingDeviceProductBinding",
        "theme.binding.AppBarBinding",
        "ui.binding.CardImageTextBinding",
        "ui.binding.CollapsingAppBarBinding",
        "ui.binding.CollapsingListBinding",
        "ui.binding.CollapsingListBinding2",
        "ui.binding.CollapsingProgressRefreshBinding",
        "ui.binding.CollapsingRecyclerBinding",
        "ui.binding.CollapsingRefreshListBinding",
        "ui.binding.CollapsingRefreshListCoordBinding",
        "ui.binding.ConstraintPairBinding",
        "ui.binding.ContainerBinding",
        "ui.binding.DetailScreenBinding",
        "ui.binding.EmptyStateScrollBinding",
        "ui.binding.FragmentContainerBinding",
        "ui.binding.IconRecyclerBinding",
        "ui.binding.ImageListBinding",
        "ui.binding.LinearButtonBinding",
        "ui.binding.RecyclerAppBarBinding",
        "ui.binding.RecyclerRefreshBinding",
        "ui.binding.RefreshListBinding",
        "ui.binding.ScrollableListBinding",
        "ui.binding.SearchListBinding",
        "ui.binding.SearchListBinding2",
        "ui.binding.TextInputScreenBinding"
    )

    @Test
    fun everyBindingFindsItsViews() {
        // The app's process start runs first, so whatever it sets up (the list adapter tests need
        // it for EmojiCompat) is in place before any layout inflates.
        AppStartup.run()
        // Theme attributes the layouts use resolve against AppTheme, whatever the application
        // context's own theme is.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Collected rather than asserted one by one, so a run lists every binding that fails, not
        // just the first.
        val failures = mutableListOf<String>()
        for (name in bindings) {
            // Outside the try: a name that no longer resolves to a class throws
            // ClassNotFoundException and ends the test at once instead of being listed.
            val cls = Class.forName(name)
            // Class.methods returns the public methods, static ones included; the three-argument
            // inflate is the (inflater, parent, attachToParent) form. Parameter types are not
            // checked beyond the count.
            val three = cls.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 3 }
            // The two-argument form must take a ViewGroup second, as the generated inflate for
            // merge layouts does; matching on the count alone could pick some other two-argument
            // overload.
            val two = cls.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 2 && it.parameterTypes[1] == ViewGroup::class.java }
            // Catches Throwable so that errors thrown during inflation, not only exceptions, are
            // recorded and the loop moves on to the next binding.
            try {
                when {
                    // The method is static, hence the null receiver; a null parent with false
                    // inflates the layout detached, which is all the lookup of its views needs.
                    three != null -> three.invoke(null, inflater, null, false)
                    // A merge layout's views are attached straight to the parent, so it needs a
                    // real one; a new ConstraintLayout per binding keeps earlier bindings' views
                    // from piling up in it.
                    two != null -> two.invoke(null, inflater, ConstraintLayout(context))
                    else -> continue
                }
            } catch (e: Throwable) {
                // Method.invoke wraps what the binding threw in InvocationTargetException, and
                // inflation may wrap it again, so the last cause in the chain is the error that
                // names the missing or mistyped view; generateSequence stops at the first null
                // cause.
                val cause = generateSequence(e) { it.cause }.last()
                failures += "$name: $cause"
            }
        }
        // The message joins all failures one per line, each as the binding's name and its root
        // cause.
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
