/*
 * Shows device templates in a refreshable list and passes the user's pick to the activity-scoped
 * view model. onCreateView starts the load and installs the adapter. onViewCreated feeds the
 * observed templates into that adapter, and onDestroyView detaches the listeners and drops the
 * binding.
 */
package app.setup.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.ui.binding6.RefreshListBinding
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.shell.viewmodel.DeviceManualCreateViewModel
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation

/**
 * Fragment displaying a list of available device templates.
 */
class DeviceManualCreateFragment : Fragment() {

    private var binding: RefreshListBinding? = null
    private val viewModel: DeviceManualCreateViewModel by activityViewModels<DeviceManualCreateViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RefreshListBinding.inflate(inflater, container, false)
        val c = binding!!
        c.root.setAppBarInsetsListenerFlagged(c.appBar, c.recyclerView)
        c.appBar.setBackNavigation(this)

        // Load device tiles
        viewModel.loadTiles()

        c.recyclerView.addSwipeRefreshScrollListener(c.refreshLayout)

        val adapter = ZenbefenListAdapter()
        // A row id is matched back to the first template whose id.toInt() equals it, which is the
        // same conversion used for row ids below. A click before the templates load, or one with
        // no match, does nothing.
        adapter.setOnListItemClickListenerFallback { id ->
            // Find the template that was clicked
            viewModel.getTemplates().value?.find { it.id.toInt() == id }?.let { template ->
                viewModel.selectTemplate(template)
            }
        }

        // The adapter is attached here so the observer in onViewCreated finds it, because that
        // observer skips updates when no adapter is set.
        c.recyclerView.adapter = adapter

        return c.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before the binding is nulled so the destroyed views no longer call
        // back into this fragment.
        binding?.let { c ->
            c.appBar.setNavigationOnClickListener(null)
            c.refreshLayout.setOnRefreshListener(null)
            (c.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            c.recyclerView.removeSwipeRefreshScrollListener(c.refreshLayout)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Observe state changes
        viewModel.getTemplates().observe(viewLifecycleOwner) { templates ->
            val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter? ?: return@observe
            adapter.updateItems(
                templates
                    .filter { !it.name.isNullOrEmpty() }
                    .map { template ->
                        ListItem.TextItem(
                            id = template.id.toInt(),
                            text = template.name ?: template.templateId ?: "Unknown"
                        )
                    }.toTypedArray())
        }
    }
}
