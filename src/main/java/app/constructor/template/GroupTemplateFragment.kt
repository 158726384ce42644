/*
 * Shows the current GroupTemplate from the activity-scoped constructor view model as a list with
 * two items: a title item followed by a group-mode item. Each value emitted by currentTemplate
 * rebuilds the whole item array, pushes it into the adapter and stops the refresh indicator.
 * Pull-to-refresh is switched off, so the list changes only when the view model emits. A click on
 * the edit-template item is passed to the host activity, and adapter listeners are released when
 * the view is destroyed.
 */
package app.constructor.template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import app.hilt.fragment3.EditGroupTemplateFragment2.OnEditTemplateListener
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.res.ViewIds
import app.res.createGroupModeItem
import app.res.createTemplateTitleItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RefreshListBinding

class GroupTemplateFragment : Fragment() {

    private var binding: RefreshListBinding? = null
    private val viewModel by activityViewModels<GroupTemplateConstructorViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        RefreshListBinding.inflate(inflater, container, false).apply {
            binding = this
            root.attachLayoutListener(list)
            // Refreshing is driven only by the view model, so the user gesture is disabled.
            swipeRefresh.isEnabled = false
            list.applyInsets()
            list.adapter = ZenbefenListAdapter().apply {
                bindAdapterActions(this)
            }
            (list.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            return root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.list?.adapter as ZenbefenListAdapter?)?.clearListeners()
        // Adapter listeners are cleared first so that click lambdas do not outlive the view.
        binding = null
    }

    fun bindAdapterActions(adapter: ZenbefenListAdapter) {
        // If the activity does not implement OnEditTemplateListener, the safe cast yields null and
        // the click does nothing.
        adapter.setOnListItemClickListener(ViewIds.editTemplateItem) {
            (activity as? OnEditTemplateListener)?.onEditRequested()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // The observer is tied to viewLifecycleOwner, so emissions stop once the view is
        // destroyed.
        viewModel.currentTemplate.observe(viewLifecycleOwner) { template ->
            binding?.swipeRefresh?.isRefreshing = false
            bindTemplate(template)
        }
    }

    /**
     * Does nothing while the binding or adapter is null.
     */
    fun bindTemplate(template: GroupTemplate) {
        (binding?.list?.adapter as ZenbefenListAdapter?)?.updateItems(buildTemplateItems(template))
    }

    /**
     * The item order is fixed: the title comes first, then the mode. requireContext throws if the
     * fragment is detached.
     */
    fun buildTemplateItems(template: GroupTemplate): Array<ListItem> {
        return arrayOf(
            template.createTemplateTitleItem(),
            template.createGroupModeItem(requireContext())
        )
    }
}
