/*
 * Shows an empty tile list screen: an app bar with a navigation icon and a search action, a
 * swipe-to-refresh container, and an empty layout whose primary and secondary buttons depend on
 * the TileListState.EmptyList that newInstance stores in the arguments. Button clicks become
 * AddTileAction or LogoutAction events on an activity-scoped ActionViewModel. Pulling to refresh
 * goes to an activity-scoped TileListViewModel, and its next state emission ends the spinner.
 * screenHandler is notified in onCreate, after header setup, in onViewCreated and in
 * onDestroyView, so it must be set before the fragment is created.
 */
package app.tiles.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.binding2.EmptyStateBinding
import app.devices.FragmentCallback
import app.tiles.res.ActionIds
import app.permission2.FragmentCallbacks
import app.permission2.openParentStartMenu
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import app.viewmodel.ActionViewModel
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.model.additional.AddTileAction
import cc.zenbefen.model.additional.LogoutAction
import cc.zenbefen.theme.header.HeaderFragmentListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setScrollInsetsListener
import cc.zenbefen.theme.utils.ThemeIcons
import cc.zenbefen.tiles.viewmodel.TileListViewModel
import device.state.TileListState

class TileListFragment3 : TileListFragment3Base() {

    /**
     * Non-null only while the view exists, which is why later uses go through safe calls.
     */
    private var binding: EmptyStateBinding? = null

    /**
     * Must be assigned before onCreate, because onCreate calls it; otherwise lateinit access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var screenHandler: FragmentCallbacks

    /**
     * Activity-scoped, so the host activity and its other fragments share this instance.
     */
    private val tileListViewModel: TileListViewModel by activityViewModels()

    private val actionViewModel: ActionViewModel by activityViewModels()

    private fun onAddTileClick(view: View) {
        actionViewModel.sendEvent(AddTileAction)
    }

    private fun onLogoutClick(view: View) {
        actionViewModel.sendEvent(LogoutAction)
    }

    /**
     * Starts nothing if the host is not a ZenbefenActivity or it supplies no intent provider or
     * intent.
     */
    private fun onHeaderActionClick(view: View) {
        (activity as? ZenbefenActivity)?.intentProvider?.createIntent(requireContext())?.also {
            startActivity(it)
        }
    }

    private fun refreshTiles() {
        tileListViewModel.refreshTiles()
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
        val binding = EmptyStateBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.emptyLayout)

        val appBar = binding.appBar
        // attachHeader runs only when the host activity implements HeaderFragmentListener.
        if (activity is HeaderFragmentListener) {
            (activity as HeaderFragmentListener).attachHeader(this, appBar)
        }

        appBar.setNavigationZenbefenIcon(ResourceIds.navigationIcon)
        appBar.setNavigationOnClickListener { openParentStartMenu() }

        screenHandler.onHeaderChanged(this, appBar)

        // Registers the search action here; whether it is shown is decided later in onViewCreated
        // from state.searchOn.
        appBar.addDefaultIconAction(
            actionId = ActionIds.search,
            iconResId = ResourceIds.searchIcon,
            titleResId = ResourceIds.searchTitle
        )
        // Does nothing unless the parent fragment implements FragmentCallback.
        appBar.putAction(ActionIds.search) {
            (parentFragment as? FragmentCallback)?.onFragmentReady()
        }

        // The spinner is not stopped here; it is cleared by the stateLive observer in
        // onViewCreated.
        binding.swipeRefresh.setOnRefreshListener {
            refreshTiles()
        }

        binding.emptyLayout.setScrollInsetsListener()
        binding.emptyLayout.setIcon(ThemeIcons.getDefaultIcon())
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        screenHandler.onFragmentDestroyed(this)

        // Detaches every listener set on these views, so the discarded views no longer call back
        // into this fragment.
        binding?.run {
            appBar.setNavigationOnClickListener(null)
            appBar.removeAction(ActionIds.search)
            swipeRefresh.setOnRefreshListener(null)
            emptyLayout.setPrimaryOnClickListener(null)
            emptyLayout.setSecondaryOnClickListener(null)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        screenHandler.onFragmentStarted(this)

        // This is null when there are no arguments or no "state" entry. Every check below then
        // reads null as false. The result is a logout primary button, no secondary content, and
        // hidden search and secondary actions.
        val state = arguments?.getParcelableFromBundle("state", TileListState.EmptyList::class.java)

        // For example, addDeviceOn = true shows the add-tile button, which sends AddTileAction.
        // Any other value falls back to logout.
        if (state?.addDeviceOn == true) {
            binding?.emptyLayout?.run {
                setPrimaryResources(ResourceIds.addTileTitle, ResourceIds.addTileIcon)
                setPrimaryOnClickListener(::onAddTileClick)
            }
        } else {
            binding?.emptyLayout?.run {
                setPrimaryResources(ResourceIds.logoutTitle, ResourceIds.logoutMenuIcon)
                setPrimaryOnClickListener(::onLogoutClick)
            }
        }

        if (state?.developerModeOn == true) {
            binding?.emptyLayout?.run {
                setSecondaryResources(ResourceIds.secondaryActionText, ResourceIds.secondaryActionIcon)
                setSecondaryOnClickListener(::onHeaderActionClick)
            }
        } else {
            binding?.emptyLayout?.setSecondaryContent(null)
        }
        binding?.appBar?.run {
            setActionVisible(ActionIds.search, state?.searchOn == true)
            setActionVisible(ActionIds.secondaryAction, state?.developerModeOn == true)
        }

        // Any emission stops the refresh indicator, whatever its value. Because viewLifecycleOwner
        // is used, the observer is removed together with the view.
        tileListViewModel.stateLive.observe(viewLifecycleOwner) {
            binding?.swipeRefresh?.isRefreshing = false
        }
    }

    /**
     * The key "state" must match the one read in onViewCreated, or the screen falls back to its
     * null-state defaults.
     */
    companion object Factory {
        fun newInstance(state: TileListState.EmptyList): TileListFragment3 {
            return TileListFragment3().apply {
                arguments = Bundle().apply {
                    putParcelable("state", state)
                }
            }
        }
    }
}
