/*
 * Shows the pages of one template as a list from which the user picks a page. newInstance packs a
 * template id, a blueprint flag and two page ids into the arguments, and the getters below read
 * them back. onViewCreated hands the template to the view model and observes its state: each
 * Available state rebuilds the adapter items through renderPages, while Hidden and Idle only swap
 * which view is visible. A checked radio item writes its value back into the arguments and
 * forwards it to the host activity, and onDestroyView removes the listeners set in onCreateView.
 */
package app.constructor.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.listitem.ListItem
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.setFinishOnNavigationClick
import app.resources5.ResourceIds
import app.templates.WidgetPageListState
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.WidgetPageListConstructorViewModel
import cc.zenbefen.model.core.Page
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.EmptyStateScrollBinding

class PageListFragment : BaseFragment() {

    /**
     * Implemented by the host activity to learn the chosen page; if the activity does not
     * implement it, a selection only updates the arguments.
     */
    interface OnPageSelectedListener {
        fun onPageSelected(pageId: Int)
    }

    private val viewModel: WidgetPageListConstructorViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView; every later access goes through ?. so
     * state updates that arrive without a view do nothing.
     */
    private var binding: EmptyStateScrollBinding? = null

    companion object {
        private const val ARG_TEMPLATE_ID = "templateId"
        private const val ARG_BLUEPRINT = "blueprint"
        private const val ARG_PAGE_ID_CUR = "pageIdCur"
        private const val ARG_PAGE_ID_SEL = "pageIdSel"

        fun newInstance(
            templateId: Long,
            isBlueprint: Boolean,
            prevPageId: Int?,
            currentPageId: Int?,
        ): PageListFragment =
            PageListFragment().apply {
                // prevPageId is stored as the current page, which renderPages shows as the fixed
                // entry, and currentPageId as the selected page, whose radio item starts checked.
                arguments =
                    bundleOf(
                        ARG_TEMPLATE_ID to templateId,
                        ARG_BLUEPRINT to isBlueprint,
                        ARG_PAGE_ID_CUR to prevPageId,
                        ARG_PAGE_ID_SEL to currentPageId
                    )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = EmptyStateScrollBinding.inflate(inflater, container, false)
        binding = b
        val root = b.root
        root.setAppBarInsetsListenerFlagged(
            b.appBar,
            b.recyclerView
        )
        root.addOnLayoutChangeListener(PaddingAnimationLayoutListener(b.recyclerView, true))
        b.appBar.setFinishOnNavigationClick(this)

        // Pull-to-refresh only asks the view model to reload; the spinner stops when the next
        // Available state arrives, since only that branch resets isRefreshing.
        b.swipeRefresh.setOnRefreshListener {
            viewModel.requestWelteRa()
        }
        b.recyclerView.addSwipeRefreshScrollListener(b.swipeRefresh)
        val adapter = ZenbefenListAdapter()
        // Unchecking is ignored. Storing the value in the arguments makes the next renderPages,
        // including one after the view is recreated, keep that item checked.
        adapter.setOnCheckedChangedListenerFallback { pos, isChecked ->
            if (isChecked) {
                arguments?.putInt(ARG_PAGE_ID_SEL, pos)
                (activity as? OnPageSelectedListener)?.onPageSelected(pos)
            }
        }
        b.recyclerView.adapter = adapter

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listeners installed in onCreateView, including the one pairing the list with
        // the refresh layout, before the binding is dropped.
        binding?.apply {
            appBar.clearActions()
            swipeRefresh.setOnRefreshListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
        }
        binding = null
    }

    private val isBlueprint: Boolean
        get() = arguments?.getBoolean(ARG_BLUEPRINT, false) ?: false

    /**
     * Bundle.getInt returns 0 for a missing key or a stored null, so these two are null only when
     * there are no arguments at all.
     */
    private val pageIdCur: Int?
        get() = arguments?.getInt(ARG_PAGE_ID_CUR)

    private val pageIdSel: Int?
        get() = arguments?.getInt(ARG_PAGE_ID_SEL)

    /**
     * -1 when no template id was passed.
     */
    private val templateId: Long
        get() = arguments?.getLong(ARG_TEMPLATE_ID, -1L) ?: -1L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tells the view model which template to list; the observer is tied to the view lifecycle,
        // so it stops delivering once the view is destroyed.
        viewModel.selectTemplate(templateId, isBlueprint)
        viewModel.getState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is WidgetPageListState.Hidden -> {
                    binding?.apply {
                        swipeRefresh.visibility = View.GONE
                        progressLayout.visibility = View.VISIBLE
                        scrollView.visibility = View.GONE
                    }
                }

                is WidgetPageListState.Idle -> {
                    binding?.apply {
                        swipeRefresh.visibility = View.GONE
                        progressLayout.visibility = View.GONE
                        scrollView.visibility = View.VISIBLE
                    }
                }

                is WidgetPageListState.Available -> {
                    binding?.apply {
                        renderPages(state.pageList)
                        swipeRefresh.isRefreshing = false
                        swipeRefresh.visibility = View.VISIBLE
                        progressLayout.visibility = View.GONE
                        scrollView.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun renderPages(pages: Array<Page>) {
        var updatedList = emptyArray<ListItem>()
        // The prompt always comes first, with the fixed id -1.
        val promptListItem =
            ListItem.PromptListItem(
                -1,
                titleResId = ResourceIds.pageListPrompt
            )
        updatedList = updatedList + promptListItem
        // The current page is listed as a fixed entry, every other page as a selectable radio item
        for (page in pages) {
            // For pages with ids 1, 2 and 3, pageIdCur 2 and pageIdSel 3, the list becomes the
            // prompt, radio 1 unchecked, the fixed entry 2, then radio 3 checked.
            val item =
                if (page.id == pageIdCur) {
                    ListItem.BlockIndexStateListItem(
                        id = page.id,
                        title = page.name,
                        labelResId = ResourceIds.currentPageTitle,
                        subtitleResId = ResourceIds.currentPageHint,
                        index = page.id,
                    )
                } else {
                    ListItem.IndexedRadioListItem(
                        id = page.id,
                        title = page.name,
                        index = page.id,
                        isChecked = page.id == pageIdSel
                    )
                }
            updatedList = updatedList + item
        }
        // Replaces the items of the adapter created in onCreateView; when no view exists, the new
        // list is dropped.
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.updateItems(updatedList)
    }

}
