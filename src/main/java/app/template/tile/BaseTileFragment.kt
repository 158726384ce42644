/*
 * Shows an editing list for one tile mode, with rows that subclasses build from the template in
 * the activity-shared view model. The template observer and reloadTemplate both rebuild only when
 * the template's mode matches tileMode, and they push the rows into the list adapter. The binding
 * exists only between onCreateView and onDestroyView: outside that window refreshTiles does
 * nothing, because it uses safe calls, while requiredBinding throws.
 */
package app.template.tile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.animation.OvershootItemAnimator
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileMode
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RefreshListBinding

abstract class BaseTileFragment(val tileMode: TileMode) : Fragment() {
    private var binding: RefreshListBinding? = null
    val viewModel: TileTemplateConstructorViewModel by activityViewModels()
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    protected val requiredBinding get() = binding!!

    protected val modeTemplate get() = getTemplateOf(tileMode)

    abstract fun buildItems(template: TileTemplate): Array<ListItem>

    open fun refreshTiles(template: TileTemplate) {
        (binding?.list?.adapter as ZenbefenListAdapter?)?.updateItems(buildItems(template))
    }

    /**
     * Adds no listeners by default; called once per view, before the adapter is attached to the
     * list.
     */
    open fun setupAdapter(adapter: ZenbefenListAdapter) {

    }

    fun reloadTemplate() {
        // With no template this returns before the refresh indicator is stopped, unlike the
        // observer below.
        val template = viewModel.template.value ?: return
        binding?.swipeRefresh?.isRefreshing = false
        if (template.mode == tileMode) {
            refreshTiles(template)
        }
    }

    fun setAction(action: (TileTemplate) -> Boolean) {
        viewModel.updateTemplateForMode(tileMode, action)
    }

    /** The same update, typed as this mode's template class (a template of this mode is of it). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("setTypedAction")
    fun <T : TileTemplate> setAction(action: (T) -> Boolean) = setAction { template: TileTemplate -> action(template as T) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is stored first; onDestroyView clears it.
        with(RefreshListBinding.inflate(inflater, container, false).also { this.binding = it }) {
            with(root) {
                attachLayoutListener(list)
                // Pull-to-refresh is turned off, so the indicator is only ever reset here, never
                // started.
                swipeRefresh.isEnabled = false
            }
            list.applyInsets()
            val listAdapter = ZenbefenListAdapter().also(::setupAdapter)
            list.adapter = listAdapter

            with(OvershootItemAnimator(OvershootInterpolator(1.0f))) {
                // Updated rows rebind in place, without change cross-fades.
                supportsChangeAnimations = false
                list.itemAnimator = this
            }


            return this.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.list?.adapter as ZenbefenListAdapter?)?.clearListeners()
        // Releases the views; later refreshes find no adapter and do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // LiveData hands over its current value on observe, which gives the first render;
        // templates of other modes are skipped.
        viewModel.template.observe(viewLifecycleOwner) { template ->
            binding?.swipeRefresh?.isRefreshing = false
            if (template != null && template.mode == tileMode) {
                refreshTiles(template)
            }
        }
    }

    private fun getTemplateOf(mode: TileMode): TileTemplate? {
        val template = viewModel.template.value ?: return null
        if (template.mode != mode) return null
        return template
    }
}
