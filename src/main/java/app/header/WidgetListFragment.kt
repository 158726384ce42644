/*
 * Shows a bottom sheet that lists the widget types available for one page type. The list is
 * rebuilt each time the activity-scoped view model's state changes. A pick or rename is passed to
 * the parent fragment, and then the sheet closes. The page type and the label filter arrive as
 * arguments, set through newInstance and read back in onViewCreated. The adapter's listeners and
 * the binding exist only between onCreateView and onDestroyView.
 */
package app.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import app.dialogs.getSecondaryAttr
import app.permission2.getAppComponent
import app.templates.ConstructorSettings
import app.templates.header
import app.util2.getSerializableFromBundle
import app.widget.filter.WidgetFilter
import app.widget.holder.WidgetActionListener
import app.widget.holder.WidgetItem
import app.widget.list.WidgetTypeAdapter
import cc.zenbefen.constructor.viewmodel.WidgetListConstructorViewModel
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetGroup
import cc.zenbefen.model.core.enums.WidgetType
import javax.inject.Inject
import ui.binding.ImageListBinding

class WidgetListFragment : BaseBottomSheetFragment(isForceAnchorOnResume = true, 3) {

    companion object Factory {

        /**
         * The keys written here must match the keys onViewCreated reads. pageType must not be
         * null, because onViewCreated dereferences it with !!.
         */
        fun newInstance(pageType: PageType, filterOutLabels: Boolean): WidgetListFragment {
            val fragment = WidgetListFragment()

            fragment.arguments = bundleOf("pageType" to pageType, "filterOutLabels" to filterOutLabels)

            return fragment
        }
    }

    /**
     * This view model is scoped to the host activity, so its state is shared with the activity
     * rather than owned by this sheet.
     */
    private val viewModel: WidgetListConstructorViewModel by activityViewModels()

    @Inject
    lateinit var widgetMenuItemStateViewHelper: WidgetFilter

    @Inject
    lateinit var constructorSettings: ConstructorSettings
    /**
     * The binding is cleared in onDestroyView. Because every access uses ?., calls made after that
     * do nothing.
     */
    private var binding: ImageListBinding? = null

    override fun applyDialogStyle() {
        setStyle(STYLE_NO_TITLE, getSecondaryAttr(requireContext()))
    }

    // Forwards picks to the parent fragment and closes this sheet
    private val pickerListener by lazy {
        // If the parent does not implement WidgetActionListener, the event is dropped, but the
        // sheet still dismisses.
        object : WidgetActionListener {
            override fun onWidgetSelected(widgetType: WidgetType) {
                (parentFragment as? WidgetActionListener)?.onWidgetSelected(widgetType)
                dismiss()
            }

            override fun onWidgetRenamed(widgetType: WidgetType, newName: String?) {
                (parentFragment as? WidgetActionListener)?.onWidgetRenamed(widgetType, newName)
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ImageListBinding.inflate(inflater, container, false)

        binding?.recyclerView?.addItemDecoration(
            DividerItemDecoration(
                binding?.recyclerView?.context,
                DividerItemDecoration.VERTICAL
            )
        )

        // The adapter receives both listeners here, and onDestroyView detaches them.
        binding?.recyclerView?.adapter = WidgetTypeAdapter().apply {
            setListener(pickerListener)
            setSelectionListener(widgetMenuItemStateViewHelper)
        }

        return binding?.container
    }

    override fun onDestroyView() {
        super.onDestroyView()

        ((binding?.recyclerView?.adapter) as? WidgetTypeAdapter)?.apply {
            // Detaching the listeners before the binding is dropped means the adapter keeps no
            // reference to this fragment's listener once the view is gone.
            setListener(null)
            setSelectionListener(null)
        }

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // The filter's plan is refreshed before the rows are redrawn, so the rows show the current
        // state when the sheet returns to the foreground.
        widgetMenuItemStateViewHelper.refreshPlan(this)

        (binding?.recyclerView?.adapter as? WidgetTypeAdapter)?.refreshAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pageType = arguments?.getSerializableFromBundle("pageType", PageType::class.java)
        // If the argument is missing, labels are kept.
        val filterOutLabels = arguments?.getBoolean("filterOutLabels") ?: false



        viewModel.state().observe(viewLifecycleOwner) {
            val items = constructorSettings.menu
                .widgetsFor(getAppComponent().accountRepository, pageType!!)
            // The unchecked cast requires every item to be a WidgetItem. For example, items [A in
            // HEADER_LABELS, B in another group] become [B].
            val menuList = if (filterOutLabels) {
                items.filter {
                    (it as WidgetItem).widgetType.widgetGroup != WidgetGroup.HEADER_LABELS
                }
            } else {
                items
            }

            (binding?.recyclerView?.adapter as? WidgetTypeAdapter)
                ?.setItems(menuList, it.header?.widgets?.uniqueWidgetTypes)
        }

        // The filter is registered only after the observer is attached.
        widgetMenuItemStateViewHelper.registerFragment(this)
    }
}
