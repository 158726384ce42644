/*
 * Abstract fragment that lists a device's data streams for a forward action and hands the one the
 * user picks to a subclass. onCreateView inflates the screen and wires the app bar, swipe refresh,
 * empty-state stub and list adapter. onViewCreated sets the title, observes the view model's state
 * and then asks it to load the device given by the subclass. Each state switches which of the
 * progress view, list and empty or error panel is shown. onDestroyView detaches listeners and
 * drops both bindings.
 */
package app.automation.forward

import app.automation.datastream.DeviceSelectionFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.automation.state.DataStreamDtoList
import app.automation.state.EmptyForwardActionListState
import app.automation.state.ErrorForwardActionListState
import app.automation.state.LoadingForwardActionListState
import app.binding.EmptyStateBinding
import app.binding4.ListScreenVariantTwoBinding
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.permission2.GridSpanLayoutListener
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.ForwardActionListViewModel
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener
import cc.zenbefen.theme.material.setBackNavigation

abstract class ForwardActionListFragment : DeviceSelectionFragment() {

    /**
     * The view model is scoped to the fragment rather than its view, so its state outlives a
     * destroyed and recreated view.
     */
    protected val viewModel: ForwardActionListViewModel by viewModels()

    /**
     * Non-null only from onCreateView until onDestroyView; every later use goes through binding?
     * so updates that arrive without a view are skipped.
     */
    private var binding: ListScreenVariantTwoBinding? = null

    /**
     * Stays null until the stub is first inflated, which happens only on an empty or error state.
     */
    private var emptyBinding: EmptyStateBinding? = null

    protected abstract fun getDeviceId(): Int

    protected abstract fun getDeviceName(): String?

    protected abstract fun onDataStreamSelected(dataStream: DataStreamForAutomationDTO)

    protected abstract fun buildListItem(dataStream: DataStreamForAutomationDTO): ListItem

    protected open fun setupAdapter(adapter: ZenbefenListAdapter) {
        // Fallback for item clicks: the clicked item's id is looked up in the view model, and an
        // id with no matching data stream does nothing.
        adapter.setOnListItemClickListenerFallback { id ->
            viewModel.findDataStream(id)?.let {
                onDataStreamSelected(it)
            }
        }
    }

    protected open fun setupToolbar(toolbar: CollapsingSimpleAppBarLayout) {
        // no op, to be overridden
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListScreenVariantTwoBinding.inflate(inflater, container, false).apply {
            root.setFullAppBarInsetsListener(appBar, recycler, progress)

            root.addOnLayoutChangeListener(
                GridSpanLayoutListener(recycler)
            )

            appBar.setBackNavigation(this@ForwardActionListFragment)
            setupToolbar(appBar)

            // Swipe refresh calls retry(), while the empty panel's button calls refresh().
            refresh.setOnRefreshListener {
                viewModel.retry()
            }

            // This listener must be registered before stub.inflate() runs in the observer, because
            // it is what assigns emptyBinding.
            stub.setOnInflateListener { _, view ->
                emptyBinding = EmptyStateBinding.bind(view).apply {
                    root.setPrimaryOnClickListener {
                        viewModel.refresh()
                    }
                }
            }

            recycler.addSwipeRefreshScrollListener(refresh)
            val adapter = ZenbefenListAdapter()
            setupAdapter(adapter)
            recycler.adapter = adapter
            recycler.addItemDecoration(SpacingItemDecoration())
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            refresh.setOnRefreshListener(null)
            val adapter = recycler.adapter as ZenbefenListAdapter?
            adapter?.clearListeners()
            recycler.removeSwipeRefreshScrollListener(refresh)
        }
        // The empty-state binding sits outside binding, so its listener and reference are cleared
        // separately.
        emptyBinding?.root?.setPrimaryOnClickListener(null)
        emptyBinding = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the inset listener set in onCreateView is applied to this view.
        ViewCompat.requestApplyInsets(view)

        binding?.apply {
            appBar.title = getDeviceName()
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is LoadingForwardActionListState -> {
                    binding?.apply {
                        progress.visibility = View.VISIBLE
                        refresh.visibility = View.GONE
                        refresh.isRefreshing = false
                        emptyBinding?.root?.visibility = View.GONE
                    }
                }

                is EmptyForwardActionListState -> {
                    binding?.apply {
                        // A ViewStub can be inflated only once, so the null check keeps later
                        // empty or error states from inflating it again.
                        if (emptyBinding == null) {
                            stub.inflate()
                        }

                        emptyBinding?.root?.apply {
                            setTitle(ResourceIds.forwardEmptyTitle)
                            visibility = View.VISIBLE
                            // Clears the message and button an earlier error state may have left
                            // on the shared panel.
                            setText(null)
                            setPrimaryContent(null)
                        }
                        progress.visibility = View.GONE
                        refresh.visibility = View.GONE
                        refresh.isRefreshing = false
                    }
                }

                is ErrorForwardActionListState -> {
                    binding?.apply {
                        if (emptyBinding == null) {
                            stub.inflate()
                        }

                        emptyBinding?.root?.apply {
                            setTitle(ResourceIds.forwardErrorTitle)
                            visibility = View.VISIBLE
                            // The button set here is handled by the primary listener wired at
                            // inflation, which calls viewModel.refresh().
                            setText(it.errorMessage)
                            setPrimaryButton(ResourceIds.action_retry)
                        }
                        progress.visibility = View.GONE
                        refresh.visibility = View.GONE
                        refresh.isRefreshing = false
                    }
                }

                is DataStreamDtoList -> {
                    binding?.apply {
                        progress.visibility = View.GONE
                        refresh.isRefreshing = false
                        refresh.visibility = View.VISIBLE
                        emptyBinding?.root?.visibility = View.GONE

                        // A prompt row with id -1 always comes first, so three data streams give
                        // an array of four items.
                        val template = ListItem.PromptListItem(
                            -1,
                            titleResId = ResourceIds.listPromptLabel
                        )

                        // += on an array builds a new array for each added item.
                        var items = arrayOf<ListItem>(template)
                        it.list.forEach { dto ->
                            items += buildListItem(dto)
                        }

                        val adapter = recycler.adapter as ZenbefenListAdapter?
                        adapter?.updateItems(items)
                    }
                }
            }
        }

        // Runs on every view creation, after the observer is in place.
        viewModel.loadForDevice(getDeviceId())
    }
}
