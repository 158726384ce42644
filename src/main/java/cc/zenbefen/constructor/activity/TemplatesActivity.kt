/*
 * Hosts the templates list screen: an observer on the view model's screen state swaps in one
 * fragment per state and finishes two pending flows, the create-template action from the starting
 * intent and opening the template of a just-picked or just-created product. Clicks on tile
 * templates, blueprints and group templates look the id up in the current Loaded state and launch
 * another activity through one shared launcher, and every result from it forces a welteRa refresh.
 * New products come from the product-create launcher, gated by the template-limit check, or from
 * the create fragment. Both store selectedProductId so that the next Loaded state opens that
 * product's template.
 */
package cc.zenbefen.constructor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.res3.ThemeAttrs
import cc.zenbefen.constructor.viewmodel.TemplatesConstructorViewModel
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.theme.material.ZenbefenSnackbar
import com.google.android.material.color.MaterialColors
import app.talnolix.GroupTemplateCreator
import app.dialogs.ConfirmDialogFragment
import app.permission2.getApp
import app.permission2.getDashboardRepository
import app.factory.GroupTemplateFactory
import app.constructor.fragment.CollapsingAppBarFragment
import app.constructor.fragment.TemplatesFragment
import app.constructor.fragment.TemplatesHost
import app.hilt.fragment3.SelectGroupModeDialogFragment
import javax.inject.Inject
import app.contract.ProductCreateLauncher
import app.widget.filter.TemplateLimitFeature
import app.product.ProductCreateFragment
import app.product.ProductCreateListener
import app.resources5.ResourceIds
import app.templates.TemplatesScreenState

class TemplatesActivity : TemplatesActivityBase(), TemplatesHost,
    SelectGroupModeDialogFragment.OnGroupModeSelectionListener, ProductCreateListener,
    ConfirmDialogFragment.OnConfirmListener {

    /**
     * Obtained through viewModels, so the same view model and its screen state outlive
     * configuration changes of this activity.
     */
    private val viewModel by viewModels<TemplatesConstructorViewModel>()

    @Inject
    lateinit var interceptor: TemplateLimitFeature

    @Inject
    lateinit var groupTemplateFactory: GroupTemplateFactory

    private lateinit var groupTemplateCreator: GroupTemplateCreator

    /**
     * Product whose tile template should be opened once a Loaded state lists it. It is set by
     * backPressHandler and onProductCreated, and cleared by the observer in onCreate or when the
     * template is opened at once.
     */
    private var selectedProductId: Int? = null

    /**
     * Registered with this activity as the property initialises, that is, during construction. A
     * null result means no product came back and changes nothing.
     */
    private val backPressHandler = ProductCreateLauncher {
        if (it == null) return@ProductCreateLauncher

        selectedProductId = it
        // When the state is not Loaded, the id set above stays pending and the observer in
        // onCreate opens the template once a Loaded state arrives.
        val currentState = viewModel.screenState.value as? TemplatesScreenState.Loaded ?: return@ProductCreateLauncher
        val productTemplateById = currentState.templates.find { it.productId == selectedProductId }
        // No template for the product yet: force a refresh, and the observer matches the pending
        // id against the new list. Example: product 7 picked, refresh yields a template with
        // productId 7 and id 42, so tile 42 is opened.
        if (productTemplateById == null) {
            viewModel.requestWelteRaIfExpired(force = true)
        } else {
            selectedProductId = null
            onTileTemplateOpened(productTemplateById.id)
        }
    }.also { it.register(this) }

    /**
     * One launcher for every activity started from a click, so every return refreshes the list.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it -> onActivityResultReceived(it) }

    /**
     * An Error state maps to null, so the observer leaves whichever fragment is already shown in
     * place.
     */
    private fun createFragmentFor(state: TemplatesScreenState): Fragment? {
        return when (state) {
            is TemplatesScreenState.Loaded -> TemplatesFragment()
            TemplatesScreenState.CreateProduct -> ProductCreateFragment()
            TemplatesScreenState.Loading -> CollapsingAppBarFragment.newInstance(ResourceIds.loadingTitle)
            else -> null
        }
    }

    /**
     * The result code and data are not read. Any return, even a cancelled one, forces the refresh.
     */
    private fun onActivityResultReceived(result: ActivityResult) {
        viewModel.requestWelteRaIfExpired(force = true)
    }

    override fun handleBackPressed() {
        // A true result from the limit check stops here and the product-create launcher is not
        // started.
        if (interceptor.checkTemplateLimit(this)) return

        backPressHandler.launch()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        interceptor.bindActivity(this)
        // This must be initialised before onGroupModeSelected, which uses it unguarded. The intent
        // is null when welteRa is missing or holds no template with that id. A null error
        // message falls back to the generic text.
        groupTemplateCreator = GroupTemplateCreator(this, groupTemplateFactory,
            { templateId ->
                getDashboardRepository().welteRa?.getGroupTemplateById(templateId)
                    ?.let { dashBoardId ->
                        WidgetListActivity.createIntent(baseContext, DashBoardType.GROUP, dashBoardId.id)
                    }
            },
            { message ->
                ZenbefenSnackbar.Companion.makeErrorTitle(binding.layoutMain, message ?: getString(ResourceIds.errorGeneric))
                    .show()
            })
    }


    override fun showConfirmUpdateDialog() {
        val dialogFragment =
            ConfirmDialogFragment.createFull(
                title = ResourceIds.confirmUpdateTitle,
                message = ResourceIds.confirmUpdateMessage,
                positiveTextResId = ResourceIds.buttonUpdate,
                negativeTextResId = ResourceIds.confirmNegativeText
            )
        dialogFragment.show(supportFragmentManager, "ConfirmUpdate")
    }

    override fun showProgressDialog() {
        val state = viewModel.screenState.value
        // In the Loading or Error state, or before any state is set, the progress dialog is not
        // shown.
        if (state is TemplatesScreenState.Loaded || state is TemplatesScreenState.CreateProduct) {
            super.showProgressDialog()
        }
    }

    override fun showGroupModePicker() {
        val dialogFragment = SelectGroupModeDialogFragment()
        dialogFragment.show(supportFragmentManager, "GroupModePicker")
    }

    /**
     * Ids missing from the current list, or clicks made while the state is not Loaded, are
     * ignored. The same holds for the open handlers below.
     */
    override fun onTileTemplateClicked(id: Long) {
        val currentState = viewModel.screenState.value
        if (currentState is TemplatesScreenState.Loaded) {
            currentState.templates.find { it.id == id }?.let { tileTemplate ->
                activityLauncher.launch(TileTemplateActivity.createIntent(this, tileTemplate))
            }
        }
    }

    override fun onTileTemplateOpened(id: Long) {
        val currentState = viewModel.screenState.value
        if (currentState is TemplatesScreenState.Loaded) {
            currentState.templates.find { it.id == id }?.let { tileTemplate ->
                activityLauncher.launch(WidgetListActivity.createIntent(baseContext, DashBoardType.TILE, tileTemplate.id, false))
            }
        }
    }

    /**
     * The final true argument is the only difference from onTileTemplateOpened's launch, which
     * passes false. A null blueprints list is skipped like a missing id.
     */
    override fun onBlueprintClicked(id: Long) {
        val currentState = viewModel.screenState.value
        if (currentState is TemplatesScreenState.Loaded) {
            currentState.blueprints?.find { it.id == id }?.let { blueprint ->
                activityLauncher.launch(WidgetListActivity.createIntent(baseContext, DashBoardType.TILE, blueprint.id, true))
            }
        }
    }

    override fun onGroupTemplateClicked(id: Long) {
        val currentState = viewModel.screenState.value
        if (currentState is TemplatesScreenState.Loaded) {
            currentState.groupTemplates?.find { it.id == id }?.let { groupTemplate ->
                activityLauncher.launch(GroupTemplateActivity.createIntent(this, groupTemplate))
            }
        }
    }

    override fun onGroupTemplateOpened(id: Long) {
        val currentState = viewModel.screenState.value
        if (currentState is TemplatesScreenState.Loaded) {
            currentState.groupTemplates?.find { it.id == id }?.let { groupTemplate ->
                activityLauncher.launch(WidgetListActivity.createIntent(baseContext, DashBoardType.GROUP, groupTemplate.id))
            }
        }
    }

    fun onDialogDismissed(actionId: Int) {
        //NOP
    }

    override fun onPositiveConfirmed(actionId: Int) {
        // Other action ids are ignored, since only the update dialog is shown by this activity. The
        // dialog reports its title as the action id.
        if (actionId == ResourceIds.confirmUpdateTitle) {
            viewModel.startFaceUpdate()
        }
    }

    override fun onNegativeConfirmed(actionId: Int) {
    }

    override fun onExploreBlueprintsClicked() {
        // The bundle lambda is passed to logEventLazy and only runs if that method invokes it. The
        // plan value is null when no organization is set.
        getApp().analyticsHandler
            .logEventLazy("bl_tap_on_explore_bp") {
                bundleOf(
                    "bl_screen_name" to "templates_list",
                    "bl_plan" to getApp().accountRepository.organization?.plan?.type?.toString(),
                )
            }

        // Nothing is started if the provider returns no intent.
        intentProvider.getBlueprintsIntent(baseContext)?.let {
            startActivity(it)
        }
    }

    /** The list was empty, so the create form stood in it: open the new product's template once the list has it. */
    override fun onProductCreated(productId: Int) {
        // Routed through the same pending-id path as backPressHandler, so the template opens after
        // the forced refresh lands as Loaded.
        selectedProductId = productId
        viewModel.requestWelteRaIfExpired(force = true)
    }

    override fun onGroupModeSelected(groupMode: GroupMode) {
        groupTemplateCreator.createGroupTemplate(groupMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val colorBg = MaterialColors.getColor(binding.root, ThemeAttrs.screenBackground)
        binding.layoutMain.setBackgroundColor(colorBg)
        // Started with the create action: open template creation once, as soon as the list state is known
        var createTemplate = intent.action == "cc.zenbefen.action.CREATE_TEMPLATE" && savedInstanceState == null
        viewModel.screenState.observe(this) { state ->
            if (createTemplate) {
                // The create form is already the state's fragment, so only the flag is cleared.
                if (state is TemplatesScreenState.CreateProduct) {
                    intent.action = null
                    createTemplate = false
                } else if (state is TemplatesScreenState.Loaded) {
                    // With a list shown, the create flow goes through handleBackPressed, including
                    // its limit check. Loading and Error states keep the flag set and wait.
                    handleBackPressed()
                    intent.action = null
                    createTemplate = false
                }
            }
            if (state is TemplatesScreenState.Loaded && selectedProductId != null) {
                state.templates.find { it.productId == selectedProductId }?.let { onTileTemplateOpened(it.id) }
                // Cleared even when no template matches, so a pending product gets one Loaded
                // state to appear in.
                selectedProductId = null
            }
            val tag = stateName(state)
            // A fragment with the state's tag is kept rather than replaced, so repeated emissions
            // of the same state, or a fragment restored after recreation, are not rebuilt.
            if (supportFragmentManager.findFragmentByTag(tag) != null) return@observe
            val fragment = createFragmentFor(state) ?: return@observe
            supportFragmentManager.beginTransaction().replace(mainContainerId, fragment, tag)
                .commit()
        }
    }


    companion object {
        /**
         * Each state gets a distinct tag, and the observer uses it to detect the fragment already
         * shown. CreateProduct is tagged "empty".
         */
        private fun stateName(state: TemplatesScreenState): String = when (state) {
            is TemplatesScreenState.Loaded -> "loaded"
            TemplatesScreenState.CreateProduct -> "empty"
            TemplatesScreenState.Loading -> "loading"
            is TemplatesScreenState.Error -> "error"
        }

        /**
         * The intent carries no action, so an activity started from it skips the create-template
         * flow in onCreate.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, TemplatesActivity::class.java)
    }
}
