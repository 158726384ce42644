/*
 * Builds one list of rows: a name field, a cover prompt, then one image row per offered cover. The
 * list is kept in step with the shared AutomationViewModel. Edits to the name go back through
 * setName, and a cover tap goes through setIcon. Each new automationCovers value rebuilds the
 * whole list. The binding exists only from onCreateView to onDestroyView, and the observer reaches
 * the adapter only through it.
 */
package automation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.automation.state.AutomationCoverImage
import app.binding4.ListAppBarBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.SpacingItemDecoration
import app.util.ZenbefenListAdapter
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

/**
 * The automation's name and cover: a name field, then the cover images the server offers, the
 * chosen one checked. Typing renames the automation and a tap on a cover sets it, both on the
 * activity's view model; subclasses give the app bar its navigation and actions.
 */
abstract class BaseAppBarFragment : Fragment() {

    /**
     * Scoped to the activity, so every fragment of that activity sees the same automation and
     * covers.
     */
    protected val viewModel by activityViewModels<AutomationViewModel>()

    /**
     * Null outside the view's lifetime; onDestroyView clears it.
     */
    private var binding: ListAppBarBinding? = null

    /**
     * Subclasses that call super keep this name-and-cover title.
     */
    protected open fun configureAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        appBarLayout.setTitle(ResourceIds.nameAndCoverTitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListAppBarBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.recyclerView)
        binding.root.addOnLayoutChangeListener(GridSpanLayoutListener(binding.recyclerView))
        configureAppBar(binding.appBar)

        val adapter = ZenbefenListAdapter()
        // Only the row with id ITEM_NAME reports text, and each edit goes straight to the view
        // model.
        adapter.setOnItemStyleListener(ITEM_NAME, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, tag: String?) {
                viewModel.setName(value)
            }
        })
        // Cover rows carry their index in the offered covers, offset past the fixed rows.
        adapter.setOnListItemClickListenerFallback { id ->
            val cover = viewModel.automationCovers.value?.getOrNull(id - FIRST_COVER) ?: return@setOnListItemClickListenerFallback
            // Picking a cover rebuilds the list so the check mark is compared again against
            // automation.icon.
            viewModel.setIcon(cover.url)
            updateCovers(adapter, viewModel.automationCovers.value)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Each covers value rebuilds the list; if the binding or adapter is already gone, the
        // update is dropped.
        viewModel.automationCovers.observe(viewLifecycleOwner) { covers ->
            val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter? ?: return@observe
            updateCovers(adapter, covers)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the app bar and adapter listeners before the binding is released.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    private fun updateCovers(adapter: ZenbefenListAdapter, covers: List<AutomationCoverImage>?) {
        val automation = viewModel.automation.value
        // The name row and cover prompt always come first, whatever the covers are.
        var items = arrayOf<ListItem>(
            ListItem.TextInputListItem(
                ITEM_NAME,
                labelResId = ResourceIds.automationNameLabel,
                hintResId = ResourceIds.automationNameHint,
                value = automation?.name,
                maxLines = 1,
            ),
            ListItem.PromptListItem(ITEM_COVER_PROMPT, titleResId = ResourceIds.automationCoverPrompt),
        )
        // Cover ids are FIRST_COVER plus index, so the third cover gets id 2, which the click
        // handler maps back with id - FIRST_COVER. Only the cover whose url equals the
        // automation's icon gets the selected icon; the others pass -1.
        covers.orEmpty().forEachIndexed { index, cover ->
            items += ListItem.ImageUrlListItem(
                FIRST_COVER + index,
                imageUrl = cover.getResolvedSource(),
                endIconResId = if (cover.url == automation?.icon) ResourceIds.coverSelectedIcon else -1,
            )
        }
        // Replaces every row at once, including the name field with the automation's current name.
        adapter.updateItems(items)
    }

    private companion object {
        /**
         * Negative ids keep the fixed rows apart from cover ids, which start at 0; a click on a
         * fixed row finds no cover and does nothing.
         */
        const val ITEM_NAME = -2
        const val ITEM_COVER_PROMPT = -1
        const val FIRST_COVER = 0
    }
}
