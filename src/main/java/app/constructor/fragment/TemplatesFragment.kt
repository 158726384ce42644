/*
 * Shows template previews in a two-column grid under a collapsing app bar with pull-to-refresh,
 * and passes taps on them to the hosting activity. onCreateView builds the binding, the adapter
 * and its listeners. onDestroyView detaches them and drops the binding. onViewCreated observes the
 * view model shared with the activity, and each Loaded state clears the refresh spinner, rebuilds
 * the adapter items and updates the app bar action. serverData must be assigned before
 * onCreateView runs, because the adapter is built from it.
 */
package app.constructor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.permission2.GridColumnOrientation
import app.permission2.LayoutMode
import app.permission2.setFinishOnNavigationClick
import app.permission2.observeFragmentSnackMessages
import app.res.ViewIds
import app.resources5.ResourceIds
import app.template.buildItems
import app.template.TemplateKind
import app.template.TemplatePreviewAdapter
import app.template.TemplateSpanSizeLookup
import app.templates.TemplatesScreenState
import cc.zenbefen.constructor.viewmodel.TemplatesConstructorViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.gallery.SpacingItemDecoration
import ui.binding.CollapsingSimpleBinding

class TemplatesFragment : BaseTemplatesFragment() {

    /**
     * This is lateinit, so reading it in onCreateView before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serverData: ServerData

    private val viewModel: TemplatesConstructorViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; createOrientationHelper and the snack
     * observer use !! and must run inside that window.
     */
    private var binding: CollapsingSimpleBinding? = null

    override fun createOrientationHelper(): LayoutMode {
        val recyclerView = binding!!.recyclerView
        return GridColumnOrientation(recyclerView, 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val sceneBinding = CollapsingSimpleBinding.inflate(inflater, container, false)
        binding = sceneBinding

        val rootView = sceneBinding.root
        val appbar = sceneBinding.appBar
        rootView.setAppBarInsetsListenerFlagged(
            appbar,
            sceneBinding.recyclerView,
        )
        appbar.setFinishOnNavigationClick(this)

        appbar.addAction(
            HeaderStyle.TitleHeaderStyle.Default(
                id = ViewIds.appBarAction,
                titleResId = ResourceIds.actionLabel,
                iconResId = ResourceIds.actionIcon,
            ),
        )
        // The activity is cast with as?, so the tap is silently ignored when the activity is not a
        // TemplatesHost; every listener below does the same.
        appbar.putAction(ViewIds.appBarAction) {
            (activity as? TemplatesHost)?.showConfirmUpdateDialog()
        }

        sceneBinding.swipeRefresh.setOnRefreshListener {
            // The spinner is not cleared here; it stays on until the observer in onViewCreated
            // receives a Loaded state.
            viewModel.requestWelteRaIfExpired()
        }

        val recyclerView = sceneBinding.recyclerView
        recyclerView.addSwipeRefreshScrollListener(sceneBinding.swipeRefresh)

        val adapter = TemplatePreviewAdapter(serverData)
        adapter.setAddClickListener {
            (activity as? TemplatesHost)?.onExploreBlueprintsClicked()
        }
        adapter.setHeaderClickListener { kind ->
            val host = activity as? TemplatesHost ?: return@setHeaderClickListener
            // Only Template and GroupTemplate headers react; any other kind falls through to the
            // empty branch.
            when (kind) {
                TemplateKind.Template -> host.handleBackPressed()
                TemplateKind.GroupTemplate -> host.showGroupModePicker()
                else -> {}
            }
        }
        adapter.setPreviewClickListener { preview ->
            val host = activity as? TemplatesHost ?: return@setPreviewClickListener
            when (preview.mode) {
                TemplateKind.Template -> host.onTileTemplateOpened(preview.id)
                TemplateKind.GroupTemplate -> host.onGroupTemplateOpened(preview.id)
                TemplateKind.Blueprint -> host.onBlueprintClicked(preview.id)
                else -> {}
            }
        }
        adapter.setPreviewLongClickListener { preview ->
            val host = activity as? TemplatesHost ?: return@setPreviewLongClickListener
            // Long press handles only Template and GroupTemplate, so a long press on a Blueprint
            // preview does nothing, unlike a short tap.
            when (preview.mode) {
                TemplateKind.Template -> host.onTileTemplateClicked(preview.id)
                TemplateKind.GroupTemplate -> host.onGroupTemplateClicked(preview.id)
                else -> {}
            }
        }

        recyclerView.adapter = adapter
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup = TemplateSpanSizeLookup(recyclerView)
        // 16 dp is converted to whole pixels for the spacing, e.g. 32 px at a density of 2.0.
        recyclerView.addItemDecoration(SpacingItemDecoration(16.dpToPxInt()))

        return sceneBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are nulled before the binding is dropped, so the adapter no longer holds
        // lambdas that capture this fragment after its view is gone.
        binding?.run {
            appBar.clearActions()
            swipeRefresh.setOnRefreshListener(null)
            val recyclerView = recyclerView
            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
            (recyclerView.adapter as? TemplatePreviewAdapter)?.run {
                setAddClickListener(null)
                setHeaderClickListener(null)
                setPreviewClickListener(null)
                setPreviewLongClickListener(null)
            }
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // States other than Loaded are skipped, so during loading the spinner keeps showing and
        // the list keeps its previous items.
        viewModel.screenState.observe(viewLifecycleOwner) { state ->
            if (state !is TemplatesScreenState.Loaded) return@observe

            binding?.swipeRefresh?.isRefreshing = false

            (binding?.recyclerView?.adapter as? TemplatePreviewAdapter)
                ?.submitItems(buildItems(state))
            binding?.appBar?.run {
                // The action is shown only when updateAppsSupported is true, and updateAppRequired
                // sets its state.
                setActionVisible(ViewIds.appBarAction, state.updateAppsSupported)
                setActionState(ViewIds.appBarAction, state.updateAppRequired)
            }
        }

        // Using binding!! is safe here because onViewCreated always runs after onCreateView has
        // set the binding.
        viewModel.snackEvent.observeFragmentSnackMessages(this, binding!!.root)
    }
}
