package app.template.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import cc.zenbefen.constructor.viewmodel.TileTemplateConstructorViewModel
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.applySystemBarInsets
import app.listitem.ListItem
import app.res.ViewIds
import res.createTemplateIconItem
import res.createTemplateNameItem
import tile.EditTileTemplateFragment
import ui.binding.RefreshListBinding
import app.util.ZenbefenListAdapter
import views.attachLayoutListener

class TemplateListFragment : Fragment() {

    private var binding: RefreshListBinding? = null
    private val viewModel: TileTemplateConstructorViewModel by activityViewModels()

    fun bindAdapterActions(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemClickListener(ViewIds.tileItemId) {
            val activity = activity
            // A tile item click only reaches the host activity if it implements
            // OnEditTemplateListener; otherwise the click is ignored.
            if (activity is ConstructorTabsFragment.ConstructorTabListener) {
                activity.onDismissed()
            }
        }
    }

    fun updateTiles(template: TileTemplate) {
        // This does nothing when there is no view (before onCreateView or after onDestroyView) or
        // when the adapter is not a ZenbefenListAdapter.
        val adapter = binding?.list?.adapter as ZenbefenListAdapter? ?: return
        val items = buildTileItems(template)
        adapter.updateItems(items)
    }

    /**
     * The list always has two rows, name first and then icon, rebuilt in full from the template on
     * every update.
     */
    fun buildTileItems(template: TileTemplate): Array<ListItem> {
        val nameItem = template.createTemplateNameItem()
        val iconItem = template.createTemplateIconItem(requireContext())
        return arrayOf(nameItem, iconItem)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = RefreshListBinding.inflate(inflater, container, false)
        this.binding = b

        b.root.attachLayoutListener(b.list)
        // Pull-to-refresh is turned off, so this list is only refreshed through the view model.
        b.swipeRefresh.isEnabled = false

        b.list.applySystemBarInsets()

        val listAdapter = ZenbefenListAdapter()
        bindAdapterActions(listAdapter)
        b.list.adapter = listAdapter
        // Change animations are off, so rebuilt rows are replaced without a crossfade.
        val layoutAnimator = b.list.itemAnimator
        (layoutAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter can only be reached through the binding, so its listeners are cleared before
        // the binding is dropped.
        val adapter = binding?.list?.adapter as ZenbefenListAdapter?
        adapter?.clearListeners()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Because the observer is tied to the view's lifecycle, updates stop at onDestroyView and
        // resume with the new view.
        viewModel.template.observe(viewLifecycleOwner) { tile ->
            binding?.swipeRefresh?.isRefreshing = false
            updateTiles(tile)
        }
    }
}
