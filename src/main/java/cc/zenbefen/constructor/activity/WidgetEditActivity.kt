/*
 * Hosts the widget editor screen. On first creation, onCreate reads the widget and its settings
 * from the launching intent, passes them to the shared view model and shows a settings fragment
 * chosen by the widget's type. Results for the caller come from three places: the launch itself,
 * each edited widget from the view model, and a deletion, which returns code 2 and closes the
 * screen. A feature change opens a separate activity, and when it returns the editor is rebuilt
 * from the launch widget. createIntent writes the extras that onCreate reads, under the same keys.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.res3.AnimRes
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.isNightMode
import app.factory.FeatureListener
import app.factory.WidgetFragmentFactory
import java.io.Serializable
import javax.inject.Inject
import app.res.LayoutIds
import app.res.ViewIds
import app.templates.ActionState
import app.util2.getParcelableFromIntent

class WidgetEditActivity : WidgetEditActivityBase(), FeatureListener {

    @Inject
    lateinit var widgetEditorFactory: WidgetFragmentFactory

    private val viewModel by viewModels<WidgetConstructorViewModel>()

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * which the activity result API requires.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResult)

    /**
     * Returns the widget passed at launch, not the edited copy, and returns null if the "widget"
     * extra is absent.
     */
    private fun getWidgetFromIntent(): Widget? {
        return intent.getParcelableFromIntent("widget", Widget::class.java)
    }

    /**
     * The factory result is force-unwrapped, so a widget type with no settings fragment throws
     * here. replace removes any fragment already in the container, leaving only the new editor.
     */
    private fun showWidgetEditor(widget: Widget) {
        val fragmentFactory1 = widgetEditorFactory
        val widgetByType = widget.type
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            ViewIds.fragmentContainer,
            fragmentFactory1.createSettingsFragment(widgetByType)!!,
        )
        fragmentTransaction.commit()
    }

    /**
     * The result's contents are ignored. Any return, including a cancel, rebuilds the editor from
     * the launch widget.
     */
    private fun onActivityResult(result: ActivityResult?) {
        val widget = getWidgetFromIntent() ?: return
        showWidgetEditor(widget)
    }

    /**
     * Despite its name, this method adds the fragment on top of the current one and pushes it onto
     * the back stack under tag, so Back returns to the previous fragment. The exit animation is
     * also used as the pop-enter animation.
     */
    fun replaceFragment(fragment: Fragment, tag: String) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        val enter = AnimRes.enter
        val exit = AnimRes.exit
        fragmentTransaction.setCustomAnimations(enter, exit, exit, AnimRes.popExit)
        fragmentTransaction.add(ViewIds.fragmentContainer, fragment, tag)
        fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.widgetEdit)

        // Fragments survive recreation, so an empty fragment manager means this is the first
        // creation. Only then is the widget loaded. On recreation only the night-mode flag is
        // refreshed, because the configuration may have changed.
        if (supportFragmentManager.fragments.isEmpty()) {
            val widget = getWidgetFromIntent()
            if (widget != null) {
                val viewModel = viewModel
                // Missing extras fall back to defaults: TILE for dashboardType, COLUMNS_24 for
                // gridMode, 0 for the numeric ids and false for blueprint. pageType stays null.
                val dashboardType =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getSerializableExtra(
                            "dashboardType",
                            DashBoardType::class.java
                        )
                    } else {
                        intent.getSerializableExtra("dashboardType") as DashBoardType?
                    } ?: DashBoardType.TILE
                val templateId = intent.getLongExtra("templateId", 0L)
                val blueprint = intent.getBooleanExtra("blueprint", false)
                val productId = intent.getIntExtra("productId", 0)
                val pageId = intent.getIntExtra("pageId", 0)
                val pageType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(
                        "pageType",
                        PageType::class.java
                    )
                } else {
                    intent.getSerializableExtra("pageType") as PageType?
                }
                val isDarkTheme = resources.configuration.isNightMode()
                viewModel.loadWidget(
                    widget = widget,
                    type = dashboardType,
                    gridMode = intent.getSerializableExtra("gridMoe") as GridMode? ?: GridMode.COLUMNS_24,
                    productId = productId,
                    templateId = templateId,
                    isBlueprint = blueprint,
                    pageId = pageId,
                    pageType = pageType,
                    isDarkThemeEnabled = isDarkTheme
                )

                showWidgetEditor(widget)
                // The result is set at once, so the caller gets RESULT_OK with the id and type
                // even if the view model never emits.
                val data = Intent()
                data.putExtra("widgetId", widget.id)
                data.putExtra("widgetType", widget.type)
                setResult(RESULT_OK, data)
            }
        } else {
            val isDarkTheme = resources.configuration.isNightMode()
            viewModel.setDarkTheme(isDarkTheme)
        }

        // Each non-null emission replaces the result and adds the full edited widget. A null
        // emission leaves the previous result in place.
        viewModel.widgetLiveData.observe(this) { widget ->
            widget ?: return@observe
            val data = Intent()
            data.putExtra("widgetId", widget.id)
            data.putExtra("widgetType", widget.type)
            data.putExtra("widget", widget)
            setResult(RESULT_OK, data)
        }

        // Only the Deleted state is handled. The id and type come from the launch widget, and each
        // is put as null if that extra is missing.
        viewModel.saveStateLiveData.observe(this) { type ->
            if (type == ActionState.Deleted) {
                val data = Intent()
                data.putExtra("widgetId", getWidgetFromIntent()?.id)
                data.putExtra("widgetType", getWidgetFromIntent()?.type)
                // result code reported when the widget was deleted
                setResult(2, data)
                finish()
            }
        }
    }

    override fun onFeatureChanged(feature: Feature) {
        // intentProvider comes from the base class. When it returns null, nothing is launched.
        val intent = intentProvider.createIntent(this, feature)
        intent?.let { activityResultLauncher.launch(it) }
    }

    companion object {

        fun createIntent(
            context: Context,
            widget: Widget,
            dashBoardType: DashBoardType,
            gridMode: GridMode,
            templateId: Long,
            blueprint: Boolean,
            productId: Int,
            pageId: Int,
            pageType: PageType?
        ): Intent {
            val intent = Intent(context, WidgetEditActivity::class.java)
            intent.putExtra("widget", widget)
            intent.putExtra("dashboardType", dashBoardType)
            intent.putExtra("gridMoe", gridMode)
            intent.putExtra("templateId", templateId)
            intent.putExtra("productId", productId)
            intent.putExtra("pageId", pageId)
            // The cast selects the Serializable overload of putExtra, so a null pageType can be
            // stored.
            intent.putExtra("pageType", pageType as Serializable?)
            intent.putExtra("blueprint", blueprint)
            return intent
        }
    }
}
