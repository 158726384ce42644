/*
 * Shows a one-row list for editing a tile template's icon, and reads and writes that template
 * through a view model scoped to the hosting activity. onCreateView inflates the binding, turns
 * off swipe refresh and installs an adapter whose icon row opens an icon picker dialog.
 * onViewCreated observes the template, and each emission replaces the list's items. A picked icon
 * comes back through onIconSelected and is written with viewModel.updateTemplate. The binding
 * exists only while the view does, so list updates after onDestroyView are silently dropped.
 */
package app.template.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import ui.binding.RefreshListBinding
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.applyInsets
import app.iconpicker.IconPickerDialogFragment
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createTileIconItem
import app.permission2.attachLayoutListener
import app.permission2.hideFragmentSystemBars

class TileTemplateFragment : Fragment(), IconPickerDialogFragment.OnIconSelectionListener {

    companion object

    /**
     * Because the view model is scoped to the activity, the template outlives this fragment's view
     * and is shared with other fragments of the same activity.
     */
    private val viewModel by activityViewModels<TileTemplateConstructorViewModel>()
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use goes through a
     * safe call.
     */
    private var binding: RefreshListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return RefreshListBinding.inflate(inflater, container, false).apply {
            this@TileTemplateFragment.binding = this
            root.attachLayoutListener(list)

            // Pull-to-refresh is disabled here, yet the observer still resets isRefreshing on each
            // emission.
            swipeRefresh.isEnabled = false
            list.applyInsets()
            val adapter = ZenbefenListAdapter()
            bindIconPicker(adapter)
            list.adapter = adapter
            (list.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }.root
    }

    fun bindIconPicker(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemClickListener(ViewIds.tileIcon) {
            hideFragmentSystemBars()
            val icon = getTemplate()?.iconName
            // The tag must match the "iconTmpl" branch in onIconSelected, or the picked icon is
            // ignored.
            IconPickerDialogFragment.newInstance(icon).show(childFragmentManager, "iconTmpl")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding?.list?.adapter as ZenbefenListAdapter?)?.clearListeners()
        // Dropping the binding releases the view hierarchy while the fragment itself stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        viewModel.template.observe(viewLifecycleOwner) {
            binding?.swipeRefresh?.isRefreshing = false
            // The non-null assertion throws if the template LiveData ever emits null.
            updateTemplate(it!!)
        }
    }

    /**
     * This is null until the view model has a template, and the picker then opens with a null
     * icon.
     */
    private fun getTemplate() = viewModel.template.value

    fun updateTemplate(template: TileTemplate) {
        (binding?.list?.adapter as ZenbefenListAdapter?)
            ?.updateItems(buildTemplateItems(template))
    }

    fun buildTemplateItems(template: TileTemplate): Array<ListItem> = arrayOf(
        template.createTileIconItem()
    )

    /**
     * The block's Boolean result is handed to the view model unchanged.
     */
    fun observeTemplate(block: (TileTemplate) -> Boolean) {
        viewModel.updateTemplate(block)
    }

    override fun onIconSelected(selectedIcon: String, tag: String?) {
        // Any tag other than "iconTmpl" falls through without changing the template.
        when (tag) {
            "iconTmpl" -> observeTemplate {
                it.iconName = selectedIcon
                return@observeTemplate true
            }
        }
    }

}
