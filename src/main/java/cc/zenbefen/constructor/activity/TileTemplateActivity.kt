/*
 * Hosts the tile template constructor: it is started with a TileTemplate in the "template" extra
 * and shows a tabs fragment over that template. On a fresh start onCreate loads the template into
 * the template view model; after recreation it only reapplies the night-mode theme draft. The
 * options sheet leads either to a help page or to a confirm dialog that deletes the template, and
 * the activity finishes once the view model reports Deleted. Adding or opening a data stream goes
 * through result launchers that refresh the stream view model's list when they return. The billing
 * interceptor can block adding a stream.
 */
package cc.zenbefen.constructor.activity

import app.templates.ActionState
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.res3.AnimRes
import app.widget.filter.BillingFeature
import cc.zenbefen.constructor.viewmodel.DataStreamListConstructorViewModel
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.organization.Product
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.isNightMode
import app.res.LayoutIds
import app.res.ViewIds
import app.contract.DataStreamInfoLauncher
import app.contract.VirtualDataStreamCreator
import app.dialogs.ConfirmDialogFragment
import app.dialogs.OptionsSheet
import app.util2.getParcelableFromIntent
import dc.ResourceStrings
import app.permission2.observeActivitySnackMessages
import app.resources5.ResourceIds
import app.template.tile.ConstructorTabsFragment
import app.template.tile.SelectTileModeDialogFragment
import app.template.tile.TileTemplateDataStreamFragment

class TileTemplateActivity :
    TileTemplateActivityBase(),
    ConstructorTabsFragment.ConstructorTabListener, TileTemplateDataStreamFragment.OnTemplateDataStreamListListener,
    SelectTileModeDialogFragment.OnTileModeSelectionListener, OptionsSheet.OptionSelectedListener,
    ConfirmDialogFragment.OnConfirmListener {

    companion object {
        /**
         * Builds the default launch intent; the template travels as the "template" extra, which
         * the tileTemplate getter reads back.
         */
        fun createIntent(context: Context, tileTemplate: TileTemplate): Intent {
            val intent = Intent(context, TileTemplateActivity::class.java)
            intent.putExtra("template", tileTemplate)
            return intent
        }

        /**
         * Same as createIntent, but it also sets an action that onCreate checks so the tabs
         * fragment opens on the data streams tab.
         */
        fun createDataStreamsIntent(context: Context, tileTemplate: TileTemplate): Intent {
            val intent = Intent(context, TileTemplateActivity::class.java)
            intent.action = "cc.zenbefen.constructor.ACTION_DATASTREAMS"
            intent.putExtra("template", tileTemplate)
            return intent
        }
    }

    /**
     * Nothing in this class assigns it. It must be set before onCreate reaches bindActivity or
     * onAddDataStream runs, otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var interceptor: BillingFeature

    private val templateViewModel by viewModels<TileTemplateConstructorViewModel>()
    private val streamViewModel by viewModels<DataStreamListConstructorViewModel>()

    /**
     * Reads the intent extra again on every access instead of caching it. It is null when the
     * activity was started without a template.
     */
    private val tileTemplate: TileTemplate?
        get() = intent.getParcelableFromIntent("template", TileTemplate::class.java)

    /**
     * Both callbacks refresh the stream list so it reflects changes made from the info screen. It
     * is registered while the activity is being constructed, before any lifecycle callback.
     */
    private val dataStreamInfoLauncher = DataStreamInfoLauncher(
        {
            streamViewModel.refreshDataStreams()
        },
        {
            streamViewModel.refreshDataStreams()
        }
    ).also { it.register(this) }

    private val virtualDataStreamCreator = VirtualDataStreamCreator(
        { _, _ ->
            streamViewModel.refreshDataStreams()
        },
    ).also { it.register(this) }

    /**
     * Shows a two-entry options sheet for editing and deleting. The choice comes back through
     * onOptionSelected.
     */
    override fun onReady() {
        OptionsSheet.newInstanceWithTitleRes(
            titleRes = ResourceIds.options,
            options = arrayOf<OptionsSheet.Option>(
                OptionsSheet.Option.newBuilderWithSizes(10, ResourceIds.editTemplate)
                    .setSubtitleRes(ResourceIds.editTemplate)
                    .setEndIconRes(ResourceIds.iconEdit)
                    .setEndIconColor(1)
                    .build(),
                OptionsSheet.Option.newBuilderWithSizes(14, ResourceIds.deleteTemplate)
                    .setSubtitleRes(ResourceIds.deleteTemplate)
                    .setEndIconRes(ResourceIds.iconDelete)
                    .setEndIconColor(4)
                    .build()
            )
        ).show(supportFragmentManager, "options")
    }

    /**
     * Delete opens a confirmation dialog whose request ID, ResourceIds.delete, is matched in
     * onPositiveConfirmed. Edit opens the help URL in a WebViewActivity.
     */
    override fun onOptionSelected(selection: String?, optionID: Int) {
        if (optionID == ResourceIds.deleteTemplate) {
            val dialog = ConfirmDialogFragment.createFull(
                ResourceIds.delete, ResourceIds.confirmDeleteTitle, ResourceIds.confirmDeleteButton, ResourceIds.confirmDeleteMessage
            )
            dialog.show(supportFragmentManager, "removal")
        } else if (optionID == ResourceIds.editTemplate) {
            val url = getString(ResourceStrings.helpUrl)
            val intent = WebViewActivity.createIntent(this, url, getString(ResourceIds.editTemplate))
            startActivity(intent)
        }
    }

    override fun onPositiveConfirmed(requestID: Int) {
        // Only the delete request triggers deletion. The activity closes later, when the progress
        // observer in onCreate sees Deleted.
        if (requestID == ResourceIds.delete) {
            templateViewModel.deleteTemplate()
        }
    }

    override fun onNegativeConfirmed(requestID: Int) {
        // no op.
    }

    /**
     * Offers a tile mode choice with the current template's mode preselected; the mode is null if
     * the view model holds no template.
     */
    override fun onDismissed() {
        val currentTemplate = templateViewModel.template.value
        SelectTileModeDialogFragment.newInstance(currentTemplate?.mode).show(supportFragmentManager, "mode")
    }

    override fun onTileModeSelected(tileMode: TileMode) {
        // The selected mode goes to the view model, which produces a copy of the template for that
        // mode.
        templateViewModel.duplicateForMode(baseContext, tileMode)
    }

    /**
     * Adds the fragment on top of the container instead of replacing it. It also pushes the
     * fragment onto the back stack under the same tag, so Back pops it with the pop-exit
     * animation.
     */
    fun showFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            AnimRes.fragmentEnter, AnimRes.hold, AnimRes.hold, AnimRes.fragmentPopExit
        )
        transaction.add(ViewIds.container, fragment, tag)
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    override fun onAddDataStream() {
        // A true result from the limit check aborts the add. The check gets a copy of the current
        // stream list, or an empty list if none has loaded yet.
        if (interceptor.checkDataStreamLimit(this, ArrayList(streamViewModel.getDataStreamsLiveData().value ?: arrayListOf()))) {
            return
        }

        // Create virtual data stream.
        val currentTemplate = tileTemplate
        // The product carries the template's product ID, or 0 without a template, plus the streams
        // already loaded, so the creator sees the existing streams.
        virtualDataStreamCreator.createDataStream(
            this, Product(
                currentTemplate?.productId ?: 0
            ).also { product ->
                product.dataStreams = streamViewModel.getDataStreamsLiveData().value?.toTypedArray() ?: emptyArray()
            }
        )
    }

    override fun onDataStreamSelected(dataStream: DataStream) {
        val currentTemplate = tileTemplate
        // The product ID falls back to 0 when the intent has no template.
        dataStreamInfoLauncher.launch(currentTemplate?.productId ?: 0, dataStream)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activityTileTemplate)
        // An empty fragment manager means a fresh start. After recreation the restored fragments
        // and the view model keep their state, so only the theme draft is updated for the current
        // night mode.
        if (supportFragmentManager.fragments.isEmpty()) {
            val currentTemplate = tileTemplate
            // Without a template extra, nothing is loaded and the container stays empty.
            if (currentTemplate != null) {
                val config = resources.configuration
                templateViewModel.loadTemplate(currentTemplate, config.isNightMode())

                if (intent.action == "cc.zenbefen.constructor.ACTION_DATASTREAMS") {
                    val transaction = supportFragmentManager.beginTransaction()
                    // Opens the tabs with the data streams tab selected; the other branch uses the
                    // fragment's default tab.
                    transaction.replace(ViewIds.container, ConstructorTabsFragment.newInstance(ViewIds.dataStreamsTab))
                    transaction.commit()
                } else {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.replace(ViewIds.container, ConstructorTabsFragment())
                    transaction.commit()
                }
            }
        } else {
            val config = resources.configuration
            templateViewModel.setThemeDraft(config.isNightMode())
        }

        // The not-null assertion throws if the layout lacks the container view.
        templateViewModel.snackMessage.observeActivitySnackMessages(
            this, findViewById<View>(ViewIds.container)!!, override = { false }
        )

        templateViewModel.getProgress().observe(
            this
        ) { state ->
            if (state == ActionState.Deleted) {
                // Result code 2 tells the caller the template was deleted, and the exit animation
                // is applied right after finish.
                setResult(2)
                finish()
                overridePendingTransition(AnimRes.hold, AnimRes.activityExit)
            }
        }

        // Runs last, after the view model observers are attached.
        interceptor.bindActivity(this)
    }
}
