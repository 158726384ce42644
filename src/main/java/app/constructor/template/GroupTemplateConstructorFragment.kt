/*
 * Shows the activity-scoped view model's current group template as a one-item list and lets the
 * user change its icon. onCreateView builds a list that cannot be pulled to refresh. It gives the
 * adapter a click handler for the icon row, and that handler opens an icon picker as a child
 * dialog. onViewCreated observes the current template and rebuilds the list each time it changes.
 * The picker's result comes back in onIconSelected, which passes a lambda that sets the icon to
 * the view model's updateTemplate.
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
import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createGroupItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RefreshListBinding

class GroupTemplateConstructorFragment : Fragment(), OnIconSelectionListener {

    companion object {
        // Tag of the icon picker dialog, used to route its result back here
        private const val ICON_TMPL = "iconTmpl"
    }

    /**
     * Scoped to the host activity, so the same template instance is seen by other fragments of
     * that activity and outlives this fragment's view.
     */
    private val viewModel: GroupTemplateConstructorViewModel by activityViewModels()

    private fun getCurrentTemplate(): GroupTemplate? {
        return viewModel.currentTemplate.value
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists;
     * every later access therefore uses safe calls.
     */
    private var binding: RefreshListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = RefreshListBinding.inflate(inflater, container, false)
        this.binding = binding
        val recyclerView = binding.list
        binding.root.attachLayoutListener(recyclerView)
        // The refresh layout is used only to host the list, so the pull gesture is turned off.
        binding.swipeRefresh.isEnabled = false
        recyclerView.applyInsets()
        val adapter = ZenbefenListAdapter()
        setupAdapterActions(adapter)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before the binding is dropped, so the adapter no longer holds
        // click handlers that capture this fragment.
        binding?.let {
            (it.list.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    fun setupAdapterActions(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemClickListener(ViewIds.templateIcon) {
            hideFragmentSystemBars()
            // Passes the current icon, or null before any template is loaded; the tag is what lets
            // onIconSelected recognise this picker's result.
            IconPickerDialogFragment.newInstance(getCurrentTemplate()?.icon)
                .show(childFragmentManager, ICON_TMPL)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Tied to the view lifecycle, so updates stop once the view is destroyed and resume with
        // the latest value when it is recreated.
        viewModel.currentTemplate.observe(viewLifecycleOwner) { selectedTemplate ->
            binding?.swipeRefresh?.isRefreshing = false
            showTemplate(selectedTemplate)
        }
    }

    fun showTemplate(template: GroupTemplate) {
        val adapter = binding?.let {
            (it.list.adapter) as ZenbefenListAdapter?
        }
        // If the view is gone the adapter is null and the update is skipped.
        adapter?.updateItems(createItems(template))
    }

    fun createItems(template: GroupTemplate): Array<ListItem> {
        return arrayOf(createGroupItem(template))
    }

    fun setIconListener(listener: (GroupTemplate) -> Boolean) {
        // The lambda's Boolean result goes to updateTemplate unchanged; its meaning is decided
        // there.
        viewModel.updateTemplate(listener)
    }

    override fun onIconSelected(selection: String, tag: String?) {
        // Results carrying any other tag are ignored.
        when (tag) {
            ICON_TMPL -> {
                setIconListener { template ->
                    template.icon = selection
                    true
                }
            }
        }
    }

}
