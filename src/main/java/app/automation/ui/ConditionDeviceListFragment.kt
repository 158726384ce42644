/*
 * Hosts a pull-to-refresh device list whose view model state decides whether a progress view, an
 * empty or error panel, or the list is shown. onCreateView inflates the layout and wires the back,
 * refresh and item-click listeners, onViewCreated observes the view model and switches views per
 * state, and onDestroyView unhooks the listeners and drops both bindings. A picked device is
 * handed to the parent fragment when it implements OnDeviceSelectedListener, either from an item
 * click or straight away when the state holds a single device.
 */
package app.automation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.automation.state.AvailableDeviceListState
import app.automation.state.EmptyDeviceListState
import app.automation.state.ErrorDeviceListState
import app.automation.state.LoadingDeviceListState
import app.automation.state.SingleDeviceListState
import app.binding4.EmptyStateBinding
import app.binding4.RefreshListAltBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.ConditionDeviceListViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener
import cc.zenbefen.theme.utils.ThemeIcons
import app.automation.ui.HiltFragmentWithCallback

class ConditionDeviceListFragment : HiltFragmentWithCallback() {
    /**
     * Implemented by the parent fragment, not the activity; it is called from the item click
     * handler and from the single-device state.
     */
    interface OnDeviceSelectedListener {
        fun onDeviceSelected(device: Device)
    }

    /**
     * The view model is scoped to this fragment, so its state survives view recreation while the
     * bindings below do not.
     */
    private val viewModel: ConditionDeviceListViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; the observer reaches it with safe
     * calls.
     */
    private var binding: RefreshListAltBinding? = null
    /**
     * Stays null until the empty stub is inflated, which happens only when an empty or error state
     * first arrives.
     */
    private var emptyBinding: EmptyStateBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local shadows the field; the next line stores the same instance in the field so
        // other callbacks can reach it.
        val binding = RefreshListAltBinding.inflate(inflater, container, false).apply {
            this@ConditionDeviceListFragment.binding = this
            root.setFullAppBarInsetsListener(appBar, recyclerView, progressLayout)
            root.addOnLayoutChangeListener(GridSpanLayoutListener(recyclerView))

            appBar.showBackButton()
            appBar.setNavigationOnClickListener {
                // Back finishes the whole host activity rather than popping this fragment.
                activity?.finish()
            }

            refreshLayout.setOnRefreshListener {
                // Pull-to-refresh calls retry, while the empty-state button calls refresh.
                viewModel.retry()
            }

            // ViewStub runs this listener during inflate(), so emptyBinding is already set when
            // emptyStub.inflate() returns in the observer.
            emptyStub.setOnInflateListener { _, inflated ->
                emptyBinding = EmptyStateBinding.bind(inflated).apply {
                    val emptyView: ZenbefenIconEmptyLayout? = emptyLayout
                    emptyView?.setPrimaryOnClickListener {
                        viewModel.refresh()
                    }
                }
            }

            recyclerView.apply {
                addSwipeRefreshScrollListener(refreshLayout)
                val adapter = ZenbefenListAdapter().apply {
                    // The adapter passes only an id, so the device is looked up in the current
                    // state; clicks are ignored unless the list state is shown, the id is in it,
                    // and the parent implements the listener.
                    setOnListItemClickListenerFallback { deviceId ->
                        val state = viewModel.state.value
                        if (state !is AvailableDeviceListState) return@setOnListItemClickListenerFallback
                        val selectedDevice =
                            state.list.find { it.id == deviceId }
                                ?: return@setOnListItemClickListenerFallback

                        val parent = parentFragment
                        if (parent is OnDeviceSelectedListener) {
                            parent.onDeviceSelected(selectedDevice)
                        }
                    }
                }
                this.adapter = adapter
                addItemDecoration(SpacingItemDecoration())
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            refreshLayout.setOnRefreshListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(refreshLayout)
        }
        emptyBinding?.let {
            (it.root as? ZenbefenIconEmptyLayout)?.setPrimaryOnClickListener(null)
        }
        // Clearing both bindings keeps the destroyed view hierarchy from being held by the
        // fragment.
        emptyBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests a fresh insets pass so the listener set in onCreateView applies padding to the
        // new view.
        ViewCompat.requestApplyInsets(view)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, matching
        // when the bindings are nulled.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is LoadingDeviceListState -> {
                    binding?.apply {
                        progressLayout.visibility = View.VISIBLE
                        refreshLayout.visibility = View.GONE
                        // Loading uses the separate progress layout, so any swipe spinner is
                        // turned off and the list is hidden.
                        refreshLayout.isRefreshing = false
                        emptyBinding?.root?.visibility = View.GONE
                    }
                }

                is EmptyDeviceListState -> {
                    binding?.apply {
                        // A ViewStub can be inflated only once, so it is inflated only while no
                        // empty binding exists yet.
                        if (emptyBinding == null) {
                            emptyStub.inflate()
                        }
                        emptyBinding?.apply {
                            val emptyView: ZenbefenIconEmptyLayout? = emptyLayout
                            emptyView?.apply {
                                setTitle(ResourceIds.emptyNodeListTitle)
                                // The empty state shows only a title; any text or button left from
                                // an earlier error state is cleared here.
                                setText(null)
                                setPrimaryContent(null)
                            }
                        }
                        progressLayout.visibility = View.GONE
                        refreshLayout.visibility = View.GONE
                        emptyBinding?.root?.visibility = View.VISIBLE
                        refreshLayout.isRefreshing = false
                    }
                }

                is ErrorDeviceListState -> {
                    binding?.apply {
                        if (emptyBinding == null) {
                            emptyStub.inflate()
                        }
                        emptyBinding?.apply {
                            val emptyView: ZenbefenIconEmptyLayout? = emptyLayout
                            emptyView?.apply {
                                setTitle(ResourceIds.errorWood)
                                // Here "it" is the observed ErrorDeviceListState, because apply
                                // binds the view as this.
                                setText(it.errorMessage)
                                setPrimaryButton(ResourceIds.tryAgainText)
                            }
                        }
                        progressLayout.visibility = View.GONE
                        refreshLayout.visibility = View.GONE
                        emptyBinding?.root?.visibility = View.VISIBLE
                        refreshLayout.isRefreshing = false
                    }
                }

                is SingleDeviceListState -> {
                    // With exactly one device no list is shown; it is passed to the parent at once
                    // and the views are left as they were.
                    val parent = parentFragment
                    if (parent is OnDeviceSelectedListener) {
                        parent.onDeviceSelected(it.device)
                    }
                }

                is AvailableDeviceListState -> {
                    binding?.apply {
                        progressLayout.visibility = View.GONE
                        refreshLayout.isRefreshing = false
                        refreshLayout.visibility = View.VISIBLE
                        emptyBinding?.root?.visibility = View.GONE

                        recyclerView.run {
                            // Without a ZenbefenListAdapter the update is skipped.
                            val adapter = adapter as ZenbefenListAdapter? ?: return@run
                            // Each device becomes a full-block item keyed by its id, so a later
                            // click maps back to the device through that id.
                            adapter.updateItems(
                                it.list.map<Device, ListItem> { device ->
                                    ListItem.FullBlockListItem(
                                        id = device.id,
                                        title = device.name,
                                        startIcon = device.iconName
                                            ?: ThemeIcons.getDefaultIcon().let { icon ->
                                                if (icon.type == 2) { icon.code } else null
                                            },
                                        endIconResId = startIcon,
                                    )
                                }.toTypedArray()
                            )
                        }
                    }
                }

                else -> {
                    // nothing
                }
            }
        }
    }
}
