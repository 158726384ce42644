/*
 * Shows the blueprint list in a recycler with pull-to-refresh, backed by a view model scoped to
 * the activity and so shared with other fragments there. onCreateView wires layout, insets,
 * adapter, tap and refresh listeners; onViewCreated observes stateData and pushes blueprints and
 * server data to the adapter only while the state is Available. Taps resolve the blueprint at the
 * tapped position from the current state and pass it to the parent fragment if that parent is a
 * BlueprintListHost. onDestroyView detaches the refresh listeners and drops the binding.
 */
package blueprint.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import app.blueprint.host.BlueprintListHost
import app.blueprint.list.BlueprintListAdapter
import app.blueprint.state.BlueprintListState
import ui.gallery.SpacingItemDecoration
import app.permission2.GridSpanLayoutListener
import app.res3.DimenIds
import cc.zenbefen.blueprints.viewmodel.BlueprintListViewModel
import cc.zenbefen.theme.material.addItemClickListener
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import theme.binding.RecyclerRefreshBinding

@Suppress("TooManyFunctions")
class BlueprintListFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the observer reads it with safe calls.
     */
    private var binding: RecyclerRefreshBinding? = null

    /**
     * activityViewModels gives every fragment of the host activity the same instance, so the list
     * survives this fragment's view being recreated.
     */
    private val viewModel: BlueprintListViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = RecyclerRefreshBinding.inflate(
        inflater,
        container,
        false
    ).also { binding = it }.apply {
        root.addOnLayoutChangeListener(GridSpanLayoutListener(recyclerView = recyclerView))
        recyclerView.setTopPaddingInsetsListener()
        recyclerView.addSwipeRefreshScrollListener(refreshLayout)
        recyclerView.adapter = BlueprintListAdapter()
        val decorationSize = recyclerView.resources.getDimensionPixelOffset(DimenIds.itemSpacing)
        recyclerView.addItemDecoration(SpacingItemDecoration(decorationSize))
        recyclerView.addItemClickListener({ position, _ ->
            val state = viewModel.stateData.value

            val blueprint =
                if (state is BlueprintListState.Available) {
                    // getOrNull returns null for a position outside the current list, and a null
                    // blueprints list also yields null, so such a tap is ignored.
                    state.blueprints?.getOrNull(position)
                } else {
                    null
                }
            // The tap does nothing if the parent fragment is absent or not a BlueprintListHost.
            blueprint?.let {
                (parentFragment as? BlueprintListHost)?.onBlueprintClick(it)
            }
        })
        val callback = OnRefreshListener {
            viewModel.requestBlueprintList()
        }
        refreshLayout.setOnRefreshListener(callback)
    }.root

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the refresh listener and the scroll listener tied to refreshLayout before the
        // binding is dropped.
        binding?.apply {
            refreshLayout.setOnRefreshListener(null)
            recyclerView.removeSwipeRefreshScrollListener(refreshLayout)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // States other than Available leave the adapter's previous items in place.
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            if (state is BlueprintListState.Available) {
                binding?.recyclerView?.let { view ->
                    (view.adapter as? BlueprintListAdapter)?.submitItems(
                        state.blueprints,
                        state.serverData
                    )
                }
            }
        }
    }
}
