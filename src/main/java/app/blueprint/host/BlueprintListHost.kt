package app.blueprint.host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.blueprint.state.BlueprintListState
import app.blueprint.state.BlueprintScreenState
import blueprint.ui.BlueprintListFragment
import blueprint.ui.EmptyStateFragment
import blueprint.ui.EmptyStateSecondaryFragment
import blueprint.ui.ProgressFragment
import cc.zenbefen.blueprints.viewmodel.BlueprintListViewModel
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.Blueprint
import cc.zenbefen.model.core.blueprint.BlueprintListEntry
import com.zenbefen.android.R

/**
 * The blueprint catalog's list pane: shows the list, a progress or an empty state after the shared
 * view model's list state, asks for a blueprint when a row is tapped and hands the loaded blueprint
 * to the activity ([Listener]).
 */
class BlueprintListHost : Fragment() {

    interface Listener {
        fun onBlueprintSelected(blueprint: Blueprint, data: ServerData)
    }

    private val viewModel: BlueprintListViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is BlueprintListState.Available -> show<BlueprintListFragment>(TAG_LIST) { BlueprintListFragment() }
                is BlueprintListState.Error -> show<EmptyStateFragment>(TAG_EMPTY) { EmptyStateFragment() }
                else -> show<ProgressFragment>(TAG_PROGRESS) { ProgressFragment() }
            }
        }
        viewModel.blueprintData.observe(viewLifecycleOwner) { state ->
            if (state is BlueprintScreenState.ShowBlueprint) {
                (activity as? Listener)?.onBlueprintSelected(state.blueprint, state.serverData)
            }
        }
    }

    fun onBlueprintClick(entry: BlueprintListEntry) {
        viewModel.selectBlueprint(entry)
    }

    /** A tap on the empty state: the second empty state shows while the list is asked for again. */
    fun onShowSecondaryEmptyState() {
        show<EmptyStateSecondaryFragment>(TAG_EMPTY_SECONDARY) { EmptyStateSecondaryFragment() }
        viewModel.requestBlueprintList()
    }

    private inline fun <reified T : Fragment> show(tag: String, create: () -> T) {
        if (childFragmentManager.findFragmentByTag(tag) is T) {
            return
        }
        childFragmentManager.commit {
            replace(R.id.container, create(), tag)
        }
    }

    private companion object {
        const val TAG_LIST = "list"
        const val TAG_EMPTY = "empty"
        const val TAG_EMPTY_SECONDARY = "empty_secondary"
        const val TAG_PROGRESS = "progress"
    }
}
