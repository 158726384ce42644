/*
 * Settings screen for a header button widget, extending the one-pin settings list with a linked
 * page row, an icon row and a page animation toggle. createHeaderButtonActions builds those rows
 * from the widget and the view model's loaded pages. The adapter listeners and the page and icon
 * pickers write changes back through observeWidget. Edits are committed when the fragment pauses,
 * and the page picker launcher is registered in onCreate, before its row can launch it.
 */
package galtavex

import android.os.Bundle
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.model.core.widget.header.other.HeaderButton
import cc.zenbefen.theme.list.startIcon
import app.contract.PageSelectLauncher
import app.permission2.hideFragmentSystemBars
import app.iconpicker.IconPickerDialogFragment
import app.util.ZenbefenListAdapter
import app.listitem.ListItem
import res.ItemIds
import app.resources5.ResourceIds
import app.widget.settings.OnePinSettingsFragment

class HeaderButtonFragment : OnePinSettingsFragment(DataType.entries.toTypedArray()),
    IconPickerDialogFragment.OnIconSelectionListener {

    /**
     * A null result means no page was chosen, so the link is reset to -1, the value used here for
     * no page, and the label is cleared. Otherwise the label takes the chosen page's name, or null
     * if the view model has no page with that id.
     */
    private val selectionController = PageSelectLauncher { pageId: Int? ->
        if (pageId == null) {
            viewModel.updatePageInfo(false, -1)
            observeWidget { widget: HeaderButton ->
                widget.label = null
                false
            }
        } else {
            viewModel.updatePageInfo(false, pageId)
            observeWidget { widget: HeaderButton ->
                val page = viewModel.getPage(pageId)
                widget.label = page?.name
                false
            }
        }
    }

    private val headerButton: HeaderButton?
        get() = getWidget() as HeaderButton?

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnItemStyleListener(ItemIds.label, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(viewId: Int, text: String, previousValue: String?) {
                observeWidget { widget: HeaderButton ->
                    widget.label = text.trim()
                    false
                }
            }
        })
        adapter.setOnListItemClickListener(ItemIds.icon) {
            hideFragmentSystemBars()

            val button = headerButton
            IconPickerDialogFragment.newInstance(button?.icon)
                .show(childFragmentManager, "icon")
        }
        // The picker opens with the current template, blueprint flag and page, plus the linked
        // page id, or -1 when the button has no page info.
        adapter.setOnListItemClickListener(ItemIds.page) {
            val templateId = viewModel.templateId
            val blueprint = viewModel.isBlueprint()
            val pageId = viewModel.pageId
            val widget = headerButton

            val pageInfo = widget?.pageInfo
            selectionController.launch(
                templateId,
                blueprint,
                pageId,
                pageInfo?.pageId ?: -1
            )
        }
        adapter.setOnListItemToggleChangedListener2(ItemIds.pageAnimation) { checkedId: Int ->
            observeWidget { widget: HeaderButton ->
                if (widget.pageInfo == null) {
                    widget.pageInfo = PageInfo(-1)
                }
                widget.pageInfo?.animationType =
                    if (checkedId == ItemIds.pageAnimationSlideToTop) PageAppearanceAnimation.SLIDE_TO_TOP else PageAppearanceAnimation.SLIDE_TO_LEFT
                false
            }
        }
    }

    override fun onIconSelected(imageName: String, paletteName: String?) {
        observeWidget { widget: HeaderButton ->
            widget.icon = imageName
            true
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return createHeaderButtonActions(widget as HeaderButton)
    }

    override fun openHelp() {
        WebViewActivity.openUrl(
            requireContext(),
            "https://docs.example/en/apps/device-header-constructor/header-buttons#change-header-button-properties"
        )
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return createHeaderButtonActions(widget as HeaderButton)
    }

    fun createHeaderButtonActions(widget: HeaderButton): Array<ListItem> {
        // Calls the parent's builder directly, because going through the override would route back
        // into this method and recurse.
        val items = super.buildSettingsItems(widget)

        val pageInfo = widget.pageInfo

        // The linked page is the first loaded page with a matching id. It stays null when there is
        // no page info, no loaded page list or no match.
        var page: Page? = null
        if (pageInfo != null) {
            val pageId = pageInfo.pageId
            val widgetPageInfo = viewModel.pageInfoLiveData.value
            if (widgetPageInfo != null) {
                val pages = widgetPageInfo.pages
                if (pages != null) {
                    for (p in pages) {
                        if (p.id == pageId) {
                            page = p
                            break
                        }
                    }
                }
            }
        }

        val animationType =
            pageInfo?.animationType ?: PageAppearanceAnimation.SLIDE_TO_TOP

        // The page row hides only when the current page id is non-negative and the button already
        // links to that same page. For example, current 3 and linked 3 hides it, while current -1
        // or linked 5 keeps it visible.
        val newItems: Array<ListItem> = items + ListItem.FullBlockListItem(
            id = ItemIds.page,
            startIconResId = ResourceIds.pageItemIcon,
            titleResId = ResourceIds.pageItemTitle,
            subtitle = page?.name,
            endIconResId = if (page == null) ResourceIds.pageItemEmpty else startIcon,
            isVisible = viewModel.pageId < 0 || pageInfo == null || pageInfo.pageId != viewModel.pageId
        ) + ListItem.TitleSubtitleIconItem(
            id = ItemIds.icon,
            subtitleResId = ResourceIds.iconItemIcon,
            title = widget.icon
        )

        // The two arrays are parallel, index 0 for slide to top and index 1 for slide to left, and
        // checkedId falls back to slide to top when there is no page info.
        val iconIds = intArrayOf(ItemIds.pageAnimationSlideToTop, ItemIds.pageAnimationSlideToLeft)
        val selectedColors = intArrayOf(ResourceIds.slideToTopOption, ResourceIds.slideToLeftOption)

        val checkedId =
            if (animationType == PageAppearanceAnimation.SLIDE_TO_TOP) ItemIds.pageAnimationSlideToTop else ItemIds.pageAnimationSlideToLeft

        // page is non-null only when pageInfo is, so the non-null assertion cannot hit null; the
        // toggle is enabled only for a found page other than the current one.
        return newItems + ListItem.TitleSubtitleIconToggleListItem(
            id = ItemIds.pageAnimation,
            isEnabled = page != null && (viewModel.pageId < 0 || pageInfo!!.pageId != viewModel.pageId),
            ids = iconIds,
            iconIds = selectedColors,
            btnSelectedId = checkedId,
            titleResId = ResourceIds.animationItemTitle,
            subtitleResId = ResourceIds.animationItemDescription
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectionController.register(this)
    }

    override fun onPause() {
        super.onPause()
        // Pending widget edits are committed each time the fragment pauses.
        viewModel.commitWidgetEdits()
    }

    companion object
}
