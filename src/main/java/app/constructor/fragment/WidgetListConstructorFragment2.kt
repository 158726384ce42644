/*
 * Shows a grouped list of widget types as a dialog, and checks the single-instance types already
 * placed on the page. onViewCreated reads mode, page type and template id from the arguments,
 * builds a WidgetGroupAdapter from constructorSettings.menu, and observes the activity-scoped view
 * model, so every state change or event re-runs updateSelectedWidgetTypes. Both lateinit fields
 * must be assigned before onViewCreated and onResume run. Picks and help requests reach the
 * activity only when it implements WidgetMenuListener.
 */
package app.constructor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.dialogs.getSecondaryAttr
import app.templates.ConstructorSettings
import app.templates.WidgetListState
import app.util2.getSerializableFromBundle
import app.widget.filter.WidgetFilter
import app.widget.holder.WidgetActionListener
import app.widget.list.WidgetGroupAdapter
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import ui.binding.ScrollableListBinding
import widgetlist.WidgetMenuListener

class WidgetListConstructorFragment2 : ActionMarkerE(fixedHeight = true, 3) {
    lateinit var widgetMenuItemStateViewHelper: WidgetFilter
    lateinit var constructorSettings: ConstructorSettings

    private var binding: ScrollableListBinding? = null
    private var mode = DashBoardType.TILE
    private var templateId = INVALID_ID
    private var pageType: PageType? = null

    private val viewModel: WidgetListConstructorViewModel by activityViewModels()

    /**
     * Lazy, so a single callback object is created and handed to the adapter; it holds a reference
     * to this fragment.
     */
    private val widgetMenuListener: WidgetActionListener by lazy { WidgetMenuCallbacks(this) }

    private class WidgetMenuCallbacks(
        private val fragment: WidgetListConstructorFragment2
    ) : WidgetActionListener {
        override fun onWidgetSelected(widgetType: WidgetType) {
            (fragment.activity as? WidgetMenuListener)?.onWidgetTypeSelected(widgetType)
            // Runs even when the activity is not a WidgetMenuListener, so a pick always closes the
            // dialog.
            fragment.dismiss()
        }

        override fun onWidgetRenamed(widgetType: WidgetType, title: String) {
            (fragment.activity as? WidgetMenuListener)
                ?.openWidgetHelp(widgetType, title)
        }
    }

    // Marks single-instance widget types that are already on the page
    private fun updateSelectedWidgetTypes(state: WidgetListState?) {
        // The cast to a nullable type lets a missing binding or adapter through as null, but an
        // adapter of another type would throw.
        val adapter = binding?.recyclerView?.adapter as WidgetGroupAdapter?
        if (state is WidgetListState.Loaded) {
            val widgetList = state.widgetList
            adapter ?: return
            // Clearing first lets types that left the page lose their check: if a loaded list
            // holds two single-supported types, both get checked, and a later state without one
            // leaves only the other checked.
            adapter.clearSelections()
            // Walks the list by index with valueAt, so keys play no part in which types get
            // checked.
            for (i in 0 until widgetList.size()) {
                val widget = widgetList.valueAt(i)
                val widgetType = widget.type
                if (widgetType.isSingleSupported) {
                    adapter.setChecked(widgetType, true)
                }
            }
        } else {
            // Any state other than Loaded, including null, clears every check.
            adapter?.clearSelections()
        }
    }

    override fun applyDialogStyle() {
        setStyle(STYLE_NO_TITLE, getSecondaryAttr(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ScrollableListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val adapter = binding?.recyclerView?.adapter as WidgetGroupAdapter?
        adapter?.setListener(null)
        adapter?.setSelectionListener(null)
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Re-applies the current state when the fragment is shown again.
            updateSelectedWidgetTypes(viewModel.state().value)
        }
    }

    override fun onResume() {
        super.onResume()
        widgetMenuItemStateViewHelper.refreshPlan(this)
        val adapter = binding?.recyclerView?.adapter
        if (adapter is WidgetGroupAdapter) {
            // The cast check skips the refresh when no adapter is set yet.
            adapter.refreshAll()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(MODE, mode)
        outState.putLong(TEMPLATE_ID, templateId)
    }

    override fun onStart() {
        super.onStart()
        // Applies the latest state on start, before the observer registered in onViewCreated
        // delivers anything.
        updateSelectedWidgetTypes(viewModel.state().value)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        // A missing or unreadable mode falls back to TILE, while pageType stays null and is passed
        // to mapWidgets as null.
        mode = arguments?.getSerializableFromBundle(MODE, DashBoardType::class.java)
            ?: DashBoardType.TILE
        pageType = arguments?.getSerializableFromBundle(PAGE_TYPE, PageType::class.java)
        // With no arguments, templateId stays at INVALID_ID (-1).
        templateId = arguments?.getLong(TEMPLATE_ID, INVALID_ID) ?: INVALID_ID
        binding?.apply {
            val adapter = WidgetGroupAdapter()
            adapter.setListener(widgetMenuListener)
            adapter.setSelectionListener(widgetMenuItemStateViewHelper)
            adapter.setGroups(constructorSettings.menu.mapWidgets(mode, pageType, constructorSettings.oldWidgetsSupport))
            recyclerView.adapter = adapter
        }
        viewModel.state().observe(viewLifecycleOwner) { state ->
            updateSelectedWidgetTypes(state)
        }
        // The event value is ignored, and any event re-reads the current state instead.
        viewModel.events().observe(viewLifecycleOwner) {
            updateSelectedWidgetTypes(viewModel.state().value)
        }
        widgetMenuItemStateViewHelper.registerFragment(this)
    }

    companion object WidgetListConstructorFragmentFactory {
        private const val MODE = "mode"
        private const val TEMPLATE_ID = "templateId"
        private const val PAGE_TYPE = "pageType"
        private const val INVALID_ID = -1L

        fun newInstance(
            mode: DashBoardType,
            templateId: Long,
            pageType: PageType?
        ) = WidgetListConstructorFragment2().apply {
            // Enums go into the bundle as Serializable values, and a null pageType is stored as
            // null.
            arguments = bundleOf(
                MODE to mode,
                TEMPLATE_ID to templateId,
                PAGE_TYPE to pageType
            )
        }
    }
}
