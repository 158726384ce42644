/*
 * Provides list fragments that render the shared view model's current template, filtered to one
 * group mode. BaseGroupTemplateListFragment inflates a list with pull-to-refresh off and lets
 * subclasses set up the adapter. It passes each matching template to showTemplate, which by
 * default rebuilds the items through buildItems. BaseGroupTemplateFragment shows a single template
 * item whose icon opens a picker, and writes the chosen symbol back through updateTemplateForMode.
 */
package app.hilt.fragment3

import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createGroupTemplateItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.widget.weltera.GroupMode
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.animation.OvershootItemAnimator
import cc.zenbefen.constructor.viewmodel.GroupTemplateConstructorViewModel
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RefreshListBinding
import app.permission2.attachLayoutListener

abstract class BaseGroupTemplateFragment(groupMode: GroupMode) : BaseGroupTemplateListFragment<GroupTemplate>(groupMode), OnIconSelectionListener {

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Opens the picker with the current icon, or with null when the current template has
        // another mode; the tag lets onIconSelected recognise the result.
        adapter.setOnListItemClickListener(ViewIds.iconItem) {
            hideFragmentSystemBars()
            IconPickerDialogFragment.newInstance(groupTemplate?.icon).show(childFragmentManager, "iconTmpl")
        }
    }

    override fun buildItems(template: GroupTemplate): Array<ListItem> {
        return arrayOf(template.createGroupTemplateItem())
    }

    override fun onIconSelected(symbol: String, tag: String?) {
        // Ignores picks from pickers shown under any other tag. The lambda sets the icon on the
        // template that updateTemplateForMode supplies for this fragment's mode.
        if (tag == "iconTmpl") {
            observeTemplates {
                it.icon = symbol
                true
            }
        }
    }

    companion object
}

abstract class BaseGroupTemplateListFragment<T : GroupTemplate>(
    val groupMode: GroupMode,
) : Fragment() {

    private var binding: RefreshListBinding? = null

    /**
     * Throws outside the span from onCreateView to onDestroyView, when binding is null.
     */
    protected val requireBinding: RefreshListBinding
        get() = binding!!

    val templateViewModel: GroupTemplateConstructorViewModel by activityViewModels()

    /**
     * Builds the list items to display for the given template.
     */
    abstract fun buildItems(template: T): Array<ListItem>

    /**
     * Called once when the adapter is created so subclasses can configure it.
     */
    open fun setupAdapter(adapter: ZenbefenListAdapter) {}

    /**
     * Called on every template that belongs to this fragment's group mode.
     * Default implementation refreshes the list.
     */
    open fun showTemplate(template: T) {
        (binding?.list?.adapter as ZenbefenListAdapter?)?.updateItems(buildItems(template))
    }

    /**
     * Registers no observer itself; it only forwards the callback with groupMode to
     * updateTemplateForMode.
     */
    fun observeTemplates(onTemplate: (GroupTemplate) -> Boolean) {
        templateViewModel.updateTemplateForMode(groupMode, onTemplate)
    }

    /**
     * Returns the current template only if its [GroupTemplate.mode] matches [groupMode],
     * null otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    protected val groupTemplate: T?
        get() = templateViewModel.currentTemplate.value?.takeIf { it.mode == groupMode } as T?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = RefreshListBinding.inflate(inflater, container, false)
        this.binding = binding
        val root = binding.root

        val recycler = binding.list
        root.attachLayoutListener(recycler)

        // The refresh gesture is off, but the observer still resets isRefreshing on every
        // emission.
        binding.swipeRefresh.isEnabled = false

        recycler.applyInsets()

        val adapter = ZenbefenListAdapter()
        setupAdapter(adapter)
        recycler.adapter = adapter
        // With change animations off, rebinding an updated item does not run a change animation.
        recycler.itemAnimator = OvershootItemAnimator(
            OvershootInterpolator(1.0f)
        ).apply { supportsChangeAnimations = false }

        return binding.root
    }

    /**
     * Listeners are cleared while the binding still exists, because the adapter is reached through
     * it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.list?.adapter as ZenbefenListAdapter?)?.clearListeners()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Every emission stops the refresh indicator, but only templates of groupMode reach
        // showTemplate. The unchecked cast relies on those templates being of type T.
        templateViewModel.currentTemplate.observe(viewLifecycleOwner) { template ->
            binding?.swipeRefresh?.isRefreshing = false
            if (template.mode == groupMode) {
                @Suppress("UNCHECKED_CAST")
                showTemplate(template as T)
            }
        }
    }
}
