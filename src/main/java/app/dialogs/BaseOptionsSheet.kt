/*
 * Builds a sheet dialog that shows a list: onCreateView inflates the list layout and fills a
 * ZenbefenListAdapter with the subclass's getOptions() items. It then hands that adapter to
 * configureAdapter. onDestroyView clears the adapter's listeners and drops the binding, so
 * subclasses supply only the items and the behaviour.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.listitem.ListItem
import app.ui.binding9.ListRecyclerBinding
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.material.setupContainer

abstract class BaseOptionsSheet(private val sheetStyle: Int) :
    BaseSheetDialogFragment(isDialog = true, style = sheetStyle) {

    /**
     * Replaces the style given to the base constructor with a no-title style, whose theme is
     * looked up through getSecondaryAttr for the current context.
     */
    override fun applyDialogStyle() {
        val context = requireContext()
        setStyle(STYLE_NO_TITLE, getSecondaryAttr(context))
    }

    protected fun getStyle() = sheetStyle

    private var binding: ListRecyclerBinding? = null

    protected abstract fun getOptions(): Array<ListItem>

    protected abstract fun configureAdapter(adapter: ZenbefenListAdapter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListRecyclerBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.container.setupContainer()

        // Items are loaded before configureAdapter runs, so subclasses configure an adapter that
        // already holds every option.
        binding.recyclerView.adapter = ZenbefenListAdapter().apply {
            updateItems(getOptions())
            configureAdapter(this)
        }

        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the listeners stops the adapter from calling back into this fragment once its
        // view is gone; nulling the binding releases the view hierarchy.
        binding?.recyclerView?.let { recyclerView ->
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }
}
