/*
 * Shows the first-time tile list, a refreshable recycler of onboarding steps whose clicks are
 * forwarded to the host activity. onCreateView builds the view and stores the binding and the
 * scroll and click listeners in fields. onDestroyView detaches those listeners and nulls all
 * three, so requireBinding only works between the two calls. Each time the view resumes, the
 * adapter is rebuilt from one of two fixed step arrays, chosen by whether device templates exist
 * and then filtered through isTileAvailable. The shared activity-scoped view model drives
 * pull-to-refresh, and each state emission stops the spinner.
 */
package app.firsttime2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.content.fragment.FragmentLifecycleListener
import app.onboarding.OnboardingStep
import app.permission2.FragmentCallbacks
import app.permission2.LayoutMode
import app.permission2.RecyclerGridOrientation
import app.permission2.getAppComponent
import app.permission2.openParentStartMenu
import app.res3.DimenIds
import app.resources5.ResourceIds
import app.shell.options.OptionAdapter
import app.widget.binding.ListScreenBinding
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.material.addItemClickListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.tiles.viewmodel.TileListViewModel
import dc.ResourceStrings
import dagger.hilt.android.AndroidEntryPoint
import app.util.SpacingItemDecoration
import onboarding.CachedModelFactory
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TileListFragment : BaseHiltFragment() {

    @Inject lateinit var firstTimeExperienceHost: CachedModelFactory
    @Inject lateinit var screenHandler: FragmentCallbacks

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private var binding: ListScreenBinding? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var itemTouchListener: RecyclerView.OnChildAttachStateChangeListener? = null
    private val viewModel: TileListViewModel by activityViewModels()

    /**
     * Throws if read outside that window, so createOrientationHelper and the resumed collector
     * must only run while the view exists.
     */
    private val requireBinding: ListScreenBinding get() = binding!!

    override fun createOrientationHelper(): LayoutMode {
        return RecyclerGridOrientation(requireBinding.recyclerView, 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenHandler.onFragmentStopped(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = ListScreenBinding.inflate(inflater, container, false).also { binding = it }
        root.root.setAppBarInsetsListenerFlagged(root.appBar, root.recyclerView, false)

        root.appBar.apply {
            setNavigationZenbefenIcon(ResourceIds.navigationIcon)
            setNavigationOnClickListener { openParentStartMenu() }

            // The header is attached only when the host activity implements
            // HeaderFragmentListener; otherwise the app bar keeps only its navigation setup.
            val listener = activity
            if (listener is HeaderFragmentListener) {
                listener.attachHeader(this@TileListFragment, root.appBar)
            }
        }

        screenHandler.onHeaderChanged(this@TileListFragment, root.appBar)

        root.refreshLayout.apply {
            isEnabled = true
            setOnRefreshListener(viewModel::refreshTiles)
        }

        // Kept so onDestroyView can remove exactly this listener.
        scrollListener = root.recyclerView.addSwipeRefreshScrollListener(root.refreshLayout)

        // The position is looked up in the current adapter's options. If the adapter is not an
        // OptionAdapter or the position is out of range, getOrNull yields nothing and the click is
        // ignored.
        itemTouchListener = root.recyclerView.addItemClickListener(null) { position, _ ->
            (root.recyclerView.adapter as? OptionAdapter)
                ?.options?.getOrNull(position)?.let { tile ->
                    handleTileClick(tile)
                }
        }

        root.recyclerView.run {
            addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelOffset(DimenIds.listItemSpacing)
                )
            )
        }

        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screenHandler.onFragmentDestroyed(this@TileListFragment)
        // The listeners are removed before binding is cleared, because the recycler view is only
        // reachable through it.
        binding?.run {
            appBar.setNavigationOnClickListener(null)
            scrollListener?.let(recyclerView::removeOnScrollListener)
            itemTouchListener?.let(recyclerView::removeOnChildAttachStateChangeListener)
        }
        binding = null
        itemTouchListener = null
        scrollListener = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume; whether the tour appears only once depends on showOnceIn.
        firstTimeExperienceHost.showOnceIn(this@TileListFragment, "tour")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a fresh inset dispatch now that the view exists, so the listener installed in
        // onCreateView receives insets.
        ViewCompat.requestApplyInsets(view)
        screenHandler.onFragmentStarted(this@TileListFragment)

        viewModel.stateLive.observe(viewLifecycleOwner) {
            // Any state emission ends the refresh spinner started through the refresh listener.
            binding?.refreshLayout?.isRefreshing = false
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Runs each time the view reaches RESUMED, so returning to the screen rebuilds the
            // adapter from current account, feature and template data. Example: with templates
            // present, features disabled and a non-developer account, only AddDevice remains.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                requireBinding.recyclerView.adapter = OptionAdapter(
                    options = (if (hasNoDeviceTemplates()) emptyStateTiles else populatedTiles)
                        .filter { isTileAvailable(it, getAppComponent()) }
                        .toTypedArray(),
                    userName = resolveUserName(),
                    appName = getString(ResourceStrings.appName)
                )
            }
        }
    }

    /**
     * Falls back to "User" when the account or its name comes back null.
     */
    private fun resolveUserName(): String =
        getAppComponent().accountRepository.account?.name ?: "User"

    // True when there are no device templates at all
    private fun hasNoDeviceTemplates(): Boolean =
        !getAppComponent().dashboardRepository.welteRa?.templates.isNullOrEmpty()
            .not()

    /**
     * Each handled step maps to one FragmentLifecycleListener callback. If the activity does not
     * implement that interface, or the step is Intro or another unlisted type, nothing happens.
     */
    private fun handleTileClick(step: OnboardingStep) {
        when (step) {
            is OnboardingStep.Quickstart -> {
                (activity as? FragmentLifecycleListener)?.onDataLoaded()
                return
            }
            is OnboardingStep.CreateDevice -> {
                (activity as? FragmentLifecycleListener)?.onReset()
                return
            }
            is OnboardingStep.ExploreBlueprints -> {
                (activity as? FragmentLifecycleListener)?.onStop2()
                return
            }
            is OnboardingStep.DeveloperMode -> {
                (activity as? FragmentLifecycleListener)?.onStart2()
                return
            }
            is OnboardingStep.AddDevice -> {
                (activity as? FragmentLifecycleListener)?.onAddDevice()
                return
            }
            else -> return
        }
    }

    private companion object {
        /**
         * Shown when templates exist. isTileAvailable can drop ExploreBlueprints and
         * DeveloperMode, but AddDevice always passes here because the templates are non-empty.
         */
        val populatedTiles = arrayOf(
            OnboardingStep.ExploreBlueprints(),
            OnboardingStep.AddDevice(),
            OnboardingStep.DeveloperMode()
        )
        /**
         * Shown when templates are missing or empty. Only ExploreBlueprints can be filtered out,
         * so three or four tiles remain.
         */
        val emptyStateTiles = arrayOf(
            OnboardingStep.Intro(),
            OnboardingStep.ExploreBlueprints(),
            OnboardingStep.Quickstart(),
            OnboardingStep.CreateDevice()
        )
    }
}
