/*
 * Shows a template's pages in three sections (widget pages, device info tabs and a single welcome
 * page), using one recycler list whose rows are rebuilt each time the view model publishes a
 * PageList. Each row id encodes both section and page id, and every adapter callback decodes it
 * back into a PageType and page id before calling the view model or opening an editor activity.
 * Removal runs in two steps: a swipe stores the pending type and id, then a confirm dialog
 * callback either removes the page or clears that state. Adding pages and the upgrade rows are
 * passed to the hosting activity when it implements OnPageListActionListener.
 */
package app.constructor.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import app.animation.OvershootItemAnimator
import app.dialogs.ConfirmDialogFragment
import app.listitem.ListItem
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.observeFragmentSnackMessages
import app.permission2.setFinishOnNavigationClick
import app.res.ViewIds
import app.resources5.ResourceIds
import app.resources5.TextIds
import app.templates.PageList
import app.touch.ItemTouchCallback
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.activity.PageEditActivity
import cc.zenbefen.constructor.activity.WidgetListActivity
import cc.zenbefen.constructor.viewmodel.PageListConstructorViewModel
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WelcomePageType
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.CollapsingProgressRefreshBinding

class PageListConstructorFragment : BaseFragment(), ConfirmDialogFragment.OnConfirmListener {

    /**
     * Read by updatePageList for every section limit, so it must be assigned before the pages
     * observer first delivers a list, or the lateinit read throws.
     */
    lateinit var pageSupportLimit: PageSupportLimit

    /**
     * Implemented by the hosting activity; calls carry the templateId read from the arguments and
     * the section type of the row that was clicked.
     */
    interface OnPageListActionListener {
        fun onPageRemove(
            templateId: Long,
            type: PageType,
        )

        fun onPageAdd(
            templateId: Long,
            type: PageType,
        )
    }

    private var binding: CollapsingProgressRefreshBinding? = null

    /**
     * Read from the arguments in onViewCreated and passed on to loadForId and to both editor
     * intents.
     */
    private var blueprint = false

    /**
     * Set by showRemoveConfirmation and read by the dialog callbacks; the position field holds a
     * page id with the section offset already removed, and -1 means nothing is pending.
     */
    private var pendingRemovalType: PageType? = null
    private var pendingRemovalPosition = -1

    private val viewModel: PageListConstructorViewModel by viewModels()

    private var templateId = -1L

    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * The keys stored here are the ones onViewCreated reads back, with defaults of -1 and false
     * when they are absent.
     */
    companion object Factory {
        fun newInstance(
            templateId: Long,
            blueprint: Boolean,
        ): PageListConstructorFragment =
            PageListConstructorFragment()
                .apply {
                    arguments = bundleOf(
                        "templateId" to templateId,
                        "blueprint" to blueprint,
                    )
                }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = CollapsingProgressRefreshBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.setAppBarInsetsListenerFlagged(
            binding.appBar,
            binding.recyclerView,
        )
        binding.root.addOnLayoutChangeListener(
            PaddingAnimationLayoutListener(binding.recyclerView, true),
        )
        binding.appBar.setFinishOnNavigationClick(this)
        binding.swipeRefresh.setOnRefreshListener {
            // The loading observer in onViewCreated stops the refresh spinner once loading turns
            // false.
            viewModel.requestWelteRa()
        }
        binding.recyclerView.addSwipeRefreshScrollListener(binding.swipeRefresh)

        // Item ids: widget pages use the page id, device info tabs are offset by 10000,
        // the welcome page by 20000.
        val adapter = ZenbefenListAdapter().apply {
            setHasStableIds(true)
            // Negative ids belong to fixed rows (headers and action rows), which have their own
            // listeners, so the fallback ignores them; the 20000 range is tested first because it
            // also passes the 10000 test, so id 10003 opens device info tab page 3.
            setOnListItemClickListenerFallback { id ->
                if (id < 0) return@setOnListItemClickListenerFallback
                when {
                    id >= 20000 -> {
                        editPage(PageType.WELCOME, id - 20000)
                    }
                    id >= 10000 -> {
                        editPage(PageType.DEVICE_INFO_TAB, id - 10000)
                    }
                    else -> {
                        editPage(PageType.WIDGET, id)
                    }
                }
            }
            // A swipe only asks for confirmation; nothing is removed until onPositiveConfirmed
            // runs.
            setOnListItemDismissListener { id ->
                if (id < 0) return@setOnListItemDismissListener
                when {
                    id >= 20000 -> {
                        showRemoveConfirmation(PageType.WELCOME, id - 20000)
                    }
                    id >= 10000 -> {
                        showRemoveConfirmation(PageType.DEVICE_INFO_TAB, id - 10000)
                    }
                    else -> {
                        showRemoveConfirmation(PageType.WIDGET, id)
                    }
                }
            }
            // A move is handled only when both ids fall in the same section, so a drag between
            // the widget, tab and welcome sections does nothing.
            setOnListItemMoveListener { id1, id2 ->
                when {
                    // Welcome ids of 20000 and up match neither branch, so moving the welcome row
                    // does nothing.
                    id1 in 10000 until 20000 && id2 in 10000 until 20000 -> {
                        movePages(PageType.DEVICE_INFO_TAB, id1 - 10000, id2 - 10000)
                    }
                    id1 < 10000 && id2 < 10000 -> {
                        movePages(PageType.WIDGET, id1, id2)
                    }
                }
            }
            // These negative ids match the ids that updatePageList gives to the add and upgrade
            // rows of each section, which ties each row to its dispatch call.
            setOnListItemClickListener(-ViewIds.viewg) {
                dispatchAddPage(PageType.WIDGET)
            }
            setOnListItemClickListener(-ViewIds.viewh) {
                dispatchRemovePage(PageType.WIDGET)
            }
            setOnListItemClickListener(-ViewIds.viewb) {
                dispatchAddPage(PageType.DEVICE_INFO_TAB)
            }
            setOnListItemClickListener(-ViewIds.viewc) {
                dispatchRemovePage(PageType.DEVICE_INFO_TAB)
            }
            setOnListItemClickListener(-ViewIds.viewd) {
                dispatchAddPage(PageType.WELCOME)
            }
            setOnListItemClickListener(-ViewIds.viewe) {
                dispatchRemovePage(PageType.WELCOME)
            }
        }
        binding.recyclerView.adapter = adapter

        // Drag and swipe are both enabled on the callback wrapping the adapter, with the move and
        // dismiss listeners above handling the resulting ids.
        val callback = ItemTouchCallback(adapter, dragEnabled = true, swipeEnabled = true)
        itemTouchHelper = ItemTouchHelper(callback).also {
            val itemAnimator = OvershootItemAnimator(OvershootInterpolator(1F)).also {
                // Change animations are off, so rebuilding the rows does not play a change
                // animation on items that were only updated.
                it.supportsChangeAnimations = false
            }
            binding.recyclerView.itemAnimator = itemAnimator
            it.attachToRecyclerView(binding.recyclerView)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val binding = this.binding
        if (binding != null) {
            // Detach listeners from the views.
            binding.appBar.clearActions()
            binding.swipeRefresh.setOnRefreshListener(null)
            (binding.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            binding.recyclerView.removeSwipeRefreshScrollListener(binding.swipeRefresh)
        }
        this.binding = null
        // Detaching the touch helper with null releases its hold on the old recycler view before a
        // new one is created.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both views are read through the nullable binding, so an update arriving with no view is
        // ignored.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            val progress = this.binding?.circularProgress
            if (progress != null) {
                var visibility = View.VISIBLE
                if (!loading) {
                    binding?.swipeRefresh?.isRefreshing = false
                    visibility = View.GONE
                }
                progress.visibility = visibility
            }
        }

        viewModel.pages.observe(viewLifecycleOwner) { pageList ->
            updatePageList(pageList)
        }

        // Observers are registered before loadForId so the first loading state and page list reach
        // this view.
        templateId = arguments?.getLong("templateId", -1L) ?: -1L
        blueprint = arguments?.getBoolean("blueprint", false) ?: false
        viewModel.loadForId(templateId, blueprint)

        // binding is non-null here because onCreateView has already stored it.
        viewModel.snackMessage.observeFragmentSnackMessages(this, binding!!.root)
    }

    /**
     * Registered as a field initializer because the result registration must happen before the
     * fragment is created; any result, including a cancel, reloads the pages.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.load()
        }

    /**
     * Builds the complete row array for all three sections, then replaces the adapter's items in
     * one call. A limit of 0 hides the section, a positive limit appends a count to the header,
     * and a negative limit shows the header without a count.
     */
    private fun updatePageList(pageList: PageList) {
        var data = arrayOf<ListItem>()

        if (pageSupportLimit.widgetPageCountMax != 0) {
            data = data + ListItem.HeaderListItem(
                id = -ResourceIds.zt,
                title = if (pageSupportLimit.widgetPageCountMax > 0) {
                    StringBuilder().apply {
                        append(getString(ResourceIds.zt))
                        append(" (")
                        append(
                            resources.getQuantityString(
                                TextIds.pageListCountMax,
                                pageSupportLimit.widgetPageCountMax,
                                pageSupportLimit.widgetPageCountMax,
                            ),
                        )
                        append(")")
                    }
                } else {
                    getString(ResourceIds.zt)
                },
            )
            for (page in pageList.widgetPages) {
                data = data + ListItem.TitleIndexListItem(
                    id = page.id,
                    titleMode = 12,
                    title = page.name,
                    index = page.id,
                )
            }
            // The add row is visible only while the section and the overall page count are both
            // below their limits; e.g. widget max 3 with 3 pages gives false, and 3 < 20 then
            // shows the upgrade row instead.
            val isAdvanced =
                pageList.widgetPages.size < pageSupportLimit.widgetPageCountMax &&
                    pageList.getPageCount() < pageSupportLimit.generalPageCountMax
            // With a negative widget limit, isAdvanced is always false, so the add row stays
            // hidden and the upgrade row shows while there are fewer than 20 pages.
            val showUpgrade = !isAdvanced && pageList.widgetPages.size < 20
            data = data + ListItem.TextItem(
                id = -ViewIds.viewg,
                isVisible = isAdvanced,
                textMode = 12,
                textResId = ResourceIds.t,
            )
            data = data + ListItem.UpgradeActionListItem(
                id = -ViewIds.viewh,
                isVisible = showUpgrade,
                titleMode = 12,
                titleResId = ResourceIds.t,
            )
        }

        if (pageSupportLimit.deviceInfoTabPageCountMax != 0) {
            data = data + ListItem.HeaderListItem(
                id = -ResourceIds.Ko,
                title = if (pageSupportLimit.deviceInfoTabPageCountMax > 0) {
                    StringBuilder().apply {
                        append(getString(ResourceIds.Ko))
                        append(" (")
                        append(
                            resources.getQuantityString(
                                TextIds.pageListCountMax,
                                pageSupportLimit.deviceInfoTabPageCountMax + 1,
                                pageSupportLimit.deviceInfoTabPageCountMax + 1,
                            ),
                        )
                        append(")")
                    }
                } else {
                    getString(ResourceIds.Ko)
                },
            )
            // A fixed row with a negative id and index 1 that comes before the tab pages; clicks
            // on it are ignored by the fallback listener.
            data = data + ListItem.TitleIndexListItem(
                id = -ResourceIds.Cl,
                titleMode = 13,
                titleResId = ResourceIds.Cl,
                index = 1,
            )
            for (page in pageList.deviceInfoPages) {
                // Offsetting by 10000 keeps tab ids apart from widget page ids, which holds only
                // while page ids stay below 10000.
                data = data + ListItem.TitleIndexListItem(
                    id = page.id + 10000,
                    titleMode = 12,
                    title = page.name,
                    index = page.id,
                )
            }
            val isAdvanced =
                pageList.deviceInfoPages.size < pageSupportLimit.deviceInfoTabPageCountMax &&
                    pageList.getPageCount() < pageSupportLimit.generalPageCountMax
            val showUpgrade = !isAdvanced && pageList.deviceInfoPages.size < 5
            data = data + ListItem.TextItem(
                id = -ViewIds.viewb,
                isVisible = isAdvanced,
                textMode = 12,
                textResId = ResourceIds.t,
            )
            data = data + ListItem.UpgradeActionListItem(
                id = -ViewIds.viewc,
                isVisible = showUpgrade,
                titleMode = 12,
                titleResId = ResourceIds.t,
            )
        }

        if (pageSupportLimit.welcomePageCountMax != 0) {
            data = data + ListItem.HeaderListItem(
                id = -ResourceIds.Et,
                title = if (pageSupportLimit.welcomePageCountMax > 0) {
                    StringBuilder().apply {
                        append(getString(ResourceIds.Et))
                        append(" (")
                        append(
                            resources.getQuantityString(
                                TextIds.pageListCountMax,
                                pageSupportLimit.welcomePageCountMax,
                                pageSupportLimit.welcomePageCountMax,
                            ),
                        )
                        append(")")
                    }
                } else {
                    resources.getString(ResourceIds.Et)
                },
            )
            // Only one welcome page exists, so the section has no upgrade row, and its add row
            // shows only when there is no welcome page.
            pageList.welcomePage?.let { welcomePage ->
                data = data + ListItem.TitleIndexListItem(
                    id = welcomePage.id + 20000,
                    titleMode = 12,
                    title = welcomePage.name,
                    index = welcomePage.id,
                )
            }
            data = data + ListItem.TextItem(
                id = -ViewIds.viewd,
                isVisible = pageList.welcomePage == null,
                textMode = 12,
                textResId = ResourceIds.t,
            )
        }

        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.updateItems(data)
    }

    /**
     * When the activity does not implement the listener, the call is skipped and nothing happens.
     */
    private fun dispatchAddPage(type: PageType) {
        (activity as? OnPageListActionListener)?.onPageAdd(templateId, type)
    }

    private fun movePages(type: PageType, from: Int, to: Int) {
        viewModel.reorder(type, from, to)
    }

    /**
     * Looks the page up in the view model's current list by id; if the list no longer holds it, no
     * editor opens. Welcome pages ignore pageId because only one can exist.
     */
    private fun editPage(type: PageType, pageId: Int) {
        when (type) {
            PageType.WIDGET ->
                viewModel.pages.value?.widgetPages
                    ?.firstOrNull { it.id == pageId }
                    ?.let { openPageEditor(templateId, type, it) }
            PageType.DEVICE_INFO_TAB ->
                viewModel.pages.value?.deviceInfoPages
                    ?.firstOrNull { it.id == pageId }
                    ?.let { openPageEditor(templateId, type, it) }
            PageType.WELCOME ->
                viewModel.pages.value?.welcomePage
                    ?.let { openPageEditor(templateId, type, it) }
            else -> Unit
        }
    }

    /**
     * Only a welcome page of the WEB_PAGE type opens PageEditActivity; every other page opens the
     * widget list for that page, and both report back through activityLauncher.
     */
    private fun openPageEditor(templateId: Long, type: PageType, page: Page) {
        val intent: Intent =
            if (type == PageType.WELCOME && page.welcomePageType == WelcomePageType.WEB_PAGE) {
                PageEditActivity.createIntent(requireContext(), page, type, templateId, blueprint)
            } else {
                WidgetListActivity.IntentFactory.createPageIntent(
                    requireContext(),
                    templateId,
                    page.id,
                    type,
                    blueprint,
                )
            }
        activityLauncher.launch(intent)
    }

    private fun showRemoveConfirmation(type: PageType, position: Int) {
        pendingRemovalPosition = position
        pendingRemovalType = type
        // The dialog cannot be cancelled, so a confirm or negative callback follows; both act only
        // when requestCode equals ResourceIds.g0, the first value passed here.
        ConfirmDialogFragment.createWithResIds(ResourceIds.g0, ResourceIds.M1)
            .apply {
                isCancelable = false
            }
            .show(childFragmentManager, "removal")
    }

    private fun dispatchRemovePage(type: PageType) {
        (activity as? OnPageListActionListener)?.onPageRemove(templateId, type)
    }

    /**
     * Removes through the view model using the stored type and page id; the pending fields are not
     * reset here.
     */
    override fun onPositiveConfirmed(requestCode: Int) {
        val type = pendingRemovalType
        if (requestCode == ResourceIds.g0 && type != null) {
            viewModel.removeItem(type, pendingRemovalPosition)
        }
    }

    override fun onNegativeConfirmed(requestCode: Int) {
        if (requestCode == ResourceIds.g0) {
            // Adds the section offset back onto the page id to get the row id, so a pending
            // DEVICE_INFO_TAB page 3 becomes 10003, then marks that row checked in the adapter.
            val offset = when (pendingRemovalType) {
                PageType.DEVICE_INFO_TAB -> 10000
                PageType.WELCOME -> 20000
                else -> 0
            }
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)
                ?.setItemCheckedByValue(pendingRemovalPosition + offset, true)
            // Resetting the pending state means a later negative callback with no new swipe gets a
            // WIDGET offset of 0 and id -1.
            pendingRemovalType = null
            pendingRemovalPosition = -1
        }
    }
}
