/*
 * Shows a RecyclerView of widget sections for one dashboard mode and page type and lets the host
 * activity react when a widget is picked or renamed. The sections come from the constructor
 * settings menu, using the mode and page type read from the fragment arguments. The checked marks
 * follow the activity-scoped view model: they are recomputed on start, when the fragment is shown
 * again, and on every state or event emission. applyDefaultSizes separately enables or disables
 * items according to whether their sizes fit a given dashboard layout. The binding exists only
 * between onCreateView and onDestroyView, so every method that reads the adapter returns early
 * outside that window.
 */
package app.constructor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.constructor.fragment.BaseFragment
import app.res.Dimens
import app.templates.ConstructorSettings
import app.templates.WidgetListState
import app.util2.getSerializableFromBundle
import app.widget.filter.WidgetFilter
import app.widget.holder.SpacingItemDecoration
import app.widget.holder.WidgetActionListener
import app.widget.holder.WidgetListAdapter
import app.widget.holder.WidgetItem
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.utils.widget.Size
import cc.zenbefen.model.utils.widget.WidgetSizeFactoryProvider
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import javax.inject.Inject
import ui.binding.RecyclerAppBarBinding
import widgetlist.WidgetMenuListener

class WidgetListFragment : BaseFragment() {

    companion object {
        /**
         * Stores the three values under the keys that onViewCreated reads back; pageType may be
         * null.
         */
        fun newInstance(
            mode: DashBoardType,
            templateId: Long,
            pageType: PageType?,
        ): WidgetListFragment {
            val fragment = WidgetListFragment()
            fragment.arguments = bundleOf(
                "mode" to mode,
                "templateId" to templateId,
                "pageType" to pageType,
            )
            return fragment
        }
    }

    @Inject
    lateinit var widgetMenuItemStateViewHelper: WidgetFilter

    @Inject
    lateinit var constructorSettings: ConstructorSettings

    private var binding: RecyclerAppBarBinding? = null
    private var pageType: PageType? = null
    /**
     * Scoped to the host activity, so every fragment of that activity sees the same state and
     * events.
     */
    private val viewModel by activityViewModels<WidgetListConstructorViewModel>()

    private var dashBoardType = DashBoardType.TILE
    /**
     * -1 when the arguments carry no template id.
     */
    private var templateId = -1L

    /**
     * A fragment toggled with hide/show gets no new onStart, so the selection is refreshed here
     * when it becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateSelection(viewModel.state().value)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = RecyclerAppBarBinding.inflate(inflater, container, false)
        binding?.root?.setAppBarInsetsListenerFlagged(binding!!.appBarLayout)

        binding?.recyclerView?.addItemDecoration(
            SpacingItemDecoration(resources.getDimensionPixelOffset(Dimens.spacing)),
        )
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the app bar listener set in onCreateView receives them.
        ViewCompat.requestApplyInsets(view)
        // Falls back to TILE when the arguments are missing or hold no mode.
        dashBoardType = arguments?.getSerializableFromBundle(
            "mode",
            DashBoardType::class.java,
        ) ?: DashBoardType.TILE

        pageType = arguments?.getSerializableFromBundle(
            "pageType",
            PageType::class.java,
        )

        templateId = arguments?.getLong("templateId", -1L) ?: -1L

        binding?.also { binding ->
            val adapter = WidgetListAdapter()
            adapter.setWidgetActionListener(widgetMenuListener)
            adapter.setChecker(widgetMenuItemStateViewHelper)
            // Which sections appear depends on the mode, the page type (possibly null) and the
            // old-widgets flag.
            adapter.setSections(
                constructorSettings.menu.mapWidgets(
                    dashBoardType,
                    pageType,
                    constructorSettings.oldWidgetsSupport,
                ),
            )
            binding.recyclerView.adapter = adapter
        }
        viewModel.state().observe(viewLifecycleOwner) {
            updateSelection(it)
        }
        // The event value itself is ignored; any event just re-reads the current state.
        viewModel.events().observe(viewLifecycleOwner) {
            updateSelection(viewModel.state().value)
        }
        widgetMenuItemStateViewHelper.registerFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener and checker before the binding is released, so the adapter holds
        // no references back to this fragment.
        with(binding?.recyclerView?.adapter as WidgetListAdapter?) {
            this?.setWidgetActionListener(null)
            this?.setChecker(null)
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The adapter redraws all items after the filter refresh so their shown state matches it.
        widgetMenuItemStateViewHelper.refreshPlan(this)

        val adapter = binding?.recyclerView?.adapter
        if (adapter is WidgetListAdapter) {
            adapter.notifyItemsChanged()
        }
    }

    /**
     * Only mode and templateId are written here; onViewCreated reads its values from the
     * arguments, not from this bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("mode", dashBoardType)
        outState.putLong("templateId", templateId)
    }

    override fun onStart() {
        super.onStart()
        updateSelection(viewModel.state().value)
    }

    /**
     * Example: a Loaded list holding a single-supported type A and a type B without that flag
     * marks only A. A null or non-Loaded state leaves only the refreshCheckedState call.
     */
    private fun updateSelection(state: WidgetListState?) {
        val adapter = binding?.recyclerView?.adapter as WidgetListAdapter? ?: return
        adapter.refreshCheckedState()
        if (state is WidgetListState.Loaded) {
            val widgets = state.widgetList
            for (i in 0 until widgets.size()) {
                val widgetType = widgets.valueAt(i).type
                if (!widgetType.isSingleSupported) {
                    continue
                }
                adapter.setWidgetChecked(widgetType, true)
            }
        }
    }


    /**
     * Enables or disables widgets in the list depending on whether
     * their size fits into the dashboard layout
     *
     * @param dashboardLayout parent layout
     */
    fun applyDefaultSizes(dashboardLayout: EditableWidgetsDashboardLayout) {
        // Fit results are cached per Size. Example: if the first item's default 2x2 does not fit
        // but its min 1x1 does, it is enabled, and the cache holds 2x2=false and 1x1=true. A later
        // item with default 2x2 then takes the cached false without checking its own min size.
        val adapter = binding?.recyclerView?.adapter as WidgetListAdapter? ?: return
        val mappedLayouts = HashMap<Size, Boolean>()

        // sections must already be set; onViewCreated sets them, and a null value throws here.
        val sections = adapter.sections!!
        val widgetSizeFactory = WidgetSizeFactoryProvider.get(dashboardLayout.gridMode)

        for ((_, value) in sections) {
            if (value == null) continue
            for (item in value as List<WidgetItem>) {
                val widgetType = item.widgetType
                val widgetSize = widgetSizeFactory.getWidgetSize(widgetType)
                val size = widgetSize.defaultSize
                // TABS is always checked directly against its default size and never uses or fills
                // the cache.
                if (widgetType === WidgetType.TABS) {
                    item.isEnabled = dashboardLayout.canFitSize(size)
                } else if (mappedLayouts.containsKey(size)) {
                    // restore exists mapped size
                    item.isEnabled = mappedLayouts[size] ?: false
                } else {
                    mappedLayouts[size] = dashboardLayout.canFitSize(size)
                    item.isEnabled = mappedLayouts[size]!!

                    val fallbackSize = widgetSize.minSize
                    mappedLayouts[fallbackSize] = dashboardLayout.canFitSize(fallbackSize)
                    if (!mappedLayouts[size]!!) {
                        item.isEnabled = mappedLayouts[fallbackSize]!!
                    }
                }
                // Every item is notified, whether or not its enabled flag changed.
                adapter.notifyWidgetChanged(item)
            }
        }
    }

    /**
     * Built lazily on first use in onViewCreated; the activity is looked up at the moment each
     * event fires.
     */
    private val widgetMenuListener by lazy {
        // Events are dropped when the host activity does not implement WidgetMenuListener.
        object : WidgetActionListener {
            override fun onWidgetSelected(widgetType: WidgetType) {
                (activity as? WidgetMenuListener)?.onWidgetTypeSelected(widgetType)
            }

            override fun onWidgetRenamed(widgetType: WidgetType, title: String) {
                (activity as? WidgetMenuListener)?.openWidgetHelp(widgetType, title)
            }
        }
    }


}
