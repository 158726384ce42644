/*
 * Builds and wires the settings list for a single-pin button widget whose data stream may be an
 * int, double or string. buildControls turns the widget, its data stream, the page list in the
 * view model's page-info live data and the current page's id and type into list items: min/max
 * limits, button type, target page, page animation and, when enabled, analytics. onAdapterReady
 * attaches a listener to each of those item ids, and each listener changes the widget through
 * observeWidget or the view model. The page picker is a launcher that onCreate registers and the
 * pageSelect click launches; its result goes back into the view model's page info.
 * constructorSettings and buttonWidgetFeatureLimit are lateinit and must be assigned before the
 * adapter is ready or the items are built.
 */
package app.widget.settings

import android.os.Bundle
import cc.zenbefen.model.additional.ButtonWidgetFeatureLimit
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.controllers.AbstractButton
import cc.zenbefen.model.core.widget.controllers.ButtonType
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import app.contract.PageSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.buttonAnalyticsItems
import app.res.createButtonTypeOptions
import app.res.decimalsFormatOf
import app.resources5.ResourceIds
import app.templates.ConstructorSettings
import app.templates.WidgetPageInfo
import app.util.ZenbefenListAdapter

/**
 * Passes the INT, DOUBLE and STRING data types to the single-pin base settings.
 */
abstract class ButtonWidgetConstructor<T: AbstractButton> : OnePinSettingsBase(
    arrayOf(DataType.INT, DataType.DOUBLE, DataType.STRING)
) {

    /**
     * Read in onAdapterReady and buildControls; its analyticsSupport flag decides whether
     * analytics items and their listeners exist. Reading it before assignment throws.
     */
    lateinit var constructorSettings: ConstructorSettings

    /**
     * Its buttonTypeArray limits which button types the type toggle offers.
     */
    lateinit var buttonWidgetFeatureLimit: ButtonWidgetFeatureLimit

    /**
     * A null result from the picker becomes page id -1, meaning no page is chosen. isClosePage is
     * false on both paths because a page was picked from the list rather than the current page.
     */
    private val pageSelectLauncher = PageSelectLauncher { selectedPageId ->
        if (selectedPageId == null) {
            viewModel.updatePageInfo(isClosePage = false, pageId = -1)
        } else {
            viewModel.updatePageInfo(isClosePage = false, pageId = selectedPageId)
        }
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // A checked switch means the data stream's own min/max are used
        adapter.setOnCheckedChangedListener(ViewIds.dataStreamMinMaxSwitch) { _, isChecked ->
            observeWidget<T> { widget ->
                widget.isOverrideMinMax = !isChecked
                // Hides the keyboard and clears focus before the override state changes, so the
                // min/max input does not stay focused while its state flips.
                requireBinding().root.hideKeyboardAndFocus()
                // Mirrors the inverted switch value onto the min/max input item. buildControls
                // makes the same choice when it enables that input only while isOverrideMinMax is
                // true.
                adapter.setItemCheckedByValue(ViewIds.minMaxInput, !isChecked)
                false
            }
        }
        // The low and high values are written to the widget as typed, with no range check in this
        // listener.
        adapter.setOnTextChangedListener(ViewIds.minMaxInput) { _, low, high ->
            observeWidget<T> { widget ->
                widget.low = low
                widget.high = high
                false
            }
        }
        // Maps the toggle id to a button type; any unknown id falls back to PUSH.
        adapter.setOnListItemToggleChangedListener2(ViewIds.buttonTypeToggle) { id ->
            val type = when (id) {
                ViewIds.buttonTypePush -> ButtonType.PUSH
                ViewIds.buttonTypeSwitch -> ButtonType.SWITCH
                ViewIds.buttonTypeQr -> ButtonType.QR
                ViewIds.buttonTypePage -> {
                    ButtonType.PAGE
                }
                else -> ButtonType.PUSH
            }
            observeWidget<T> { widget ->
                widget.buttonType = type
                true
            }
        }
        // Opens the picker with the widget's current page id preselected, or -1 when the widget
        // has no pageInfo.
        adapter.setOnListItemClickListener(ViewIds.pageSelect) {
            pageSelectLauncher.launch(
                templateId = viewModel.templateId,
                blueprint = viewModel.isBlueprint(),
                currentPageId = viewModel.pageId,
                selectedPageId = (getWidget() as AbstractButton?)?.pageInfo?.pageId ?: -1,
            )
        }
        // Only the close-page flag is passed here; the page id is left to updatePageInfo.
        adapter.setOnCheckedChangedListener(ViewIds.currentPageSwitch) { _, isChecked ->
            viewModel.updatePageInfo(isClosePage = isChecked)
        }
        // Creates PageInfo(-1) when none exists, so an animation can be stored before any page is
        // picked. The slide-to-top id gives SLIDE_TO_TOP, and every other id gives SLIDE_TO_LEFT.
        adapter.setOnListItemToggleChangedListener2(ViewIds.pageAnimationToggle) { id ->
            observeWidget<T> { widget ->
                if (widget.pageInfo == null) {
                    widget.pageInfo = PageInfo(-1)
                }
                widget.pageInfo?.animationType =
                    if (id == ViewIds.animationSlideToTop) PageAppearanceAnimation.SLIDE_TO_TOP else PageAppearanceAnimation.SLIDE_TO_LEFT
                false
            }
        }
        // These listeners are attached only when the analytics items are built, which depends on
        // the same flag in buildControls.
        if (constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsSwitch) { _, value ->
                observeWidget<T> { widget ->
                    if (widget.analytics == null) {
                        // The first toggle creates the analytics object with that enabled value.
                        // Later toggles change only enabled, so titles already entered are kept.
                        widget.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(value)
                    } else {
                        widget.analytics?.enabled = value
                    }
                    true
                }
            }
            adapter.setOnItemStyleListener(
                ViewIds.analyticsTitle,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    // The title is written only when analytics already exists; text typed before
                    // that is dropped.
                    override fun onTextChanged(id: Int, title: String, tag: String?) {
                        observeWidget<T> { widget ->
                            widget.analytics?.title = title
                            false
                        }
                    }
                })
            adapter.setOnItemStyleListener(
                ViewIds.analyticsTitleOn,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(id: Int, title: String, tag: String?) {
                        observeWidget<T> { widget ->
                            widget.analytics?.titleOn = title
                            false
                        }
                    }
                })
            adapter.setOnItemStyleListener(
                ViewIds.analyticsTitleOff,
                object : ZenbefenListAdapter.ItemTextChangeListener {
                    override fun onTextChanged(id: Int, title: String, tag: String?) {
                        observeWidget<T> { widget ->
                            widget.analytics?.titleOff = title
                            false
                        }
                    }
                })
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // Both entry points pass through this unchecked cast to T, so a widget of another button
        // class fails later, when T-specific members are used.
        return buildControls(widget as T)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildControls(widget as T)
    }

    open fun buildControls(widget: T): Array<ListItem> {
        // Starts from the base single-pin items and appends this widget's controls in display
        // order.
        var result = super.buildSettingsItems(widget)
        val dataStream: DataStream? = viewModel.findDataStream(widget.dataStreamId)
        var subtitle: String? = null
        if (dataStream != null) {
            val decimalFormat = dataStream.getDecimalFormat()
            // For example, widgetMinDouble 0 and widgetMaxDouble 255 with a format that has no
            // decimals give the subtitle "0-255".
            subtitle = (decimalFormat.format(dataStream.widgetMinDouble) + "-"
                    + decimalFormat.format(dataStream.widgetMaxDouble)
                    )
        }
        // The switch is disabled when there is no stream or it is empty. Checked means the
        // stream's own limits are used.
        result = result + ListItem.BlockSwitchListItem(
            id = ViewIds.dataStreamMinMaxSwitch,
            isEnabled = dataStream != null && dataStream.isNotEmpty,
            startIconResId = ResourceIds.minMaxIcon,
            titleResId = ResourceIds.minMaxTitle,
            subtitle = subtitle,
            isChecked = !widget.isOverrideMinMax
        )
        // The input is editable only while overriding against a non-empty stream; the stream's
        // limits are the bounds and the widget's low and high are the values.
        result = result + ListItem.MinMaxNumberInputListItem(
            id = ViewIds.minMaxInput,
            isEnabled = widget.isOverrideMinMax && dataStream != null && dataStream.isNotEmpty,
            minTitleResId = ResourceIds.minMaxLabel,
            maxTitleResId = ResourceIds.minMaxHint,
            min = dataStream?.widgetMinDouble,
            max = dataStream?.widgetMaxDouble,
            minValue = widget.low,
            maxValue = widget.high,
            decimalsFormat = decimalsFormatOf(dataStream)
        )
        result = result + ListItem.HeaderListItem(id = ViewIds.buttonTypeHeader, titleResId = ResourceIds.buttonTypeHeaderTitle)
        var page: Page? = null
        val pageInfo: PageInfo? = widget.pageInfo
        val buttonType: ButtonType = widget.buttonType
        // page stays null when the live data holds no pages or no page matches the id, for example
        // -1.
        if (pageInfo != null) {
            val pageInfoLiveData = viewModel.pageInfoLiveData
            val pageInfoValue: WidgetPageInfo? = pageInfoLiveData.value
            val pages = pageInfoValue?.pages

            val pageId = pageInfo.pageId

            page = pages?.firstOrNull { it.id == pageId }
        }
        result = result + createButtonTypeOptions(
            type = buttonType,
            context = requireContext(),
            viewId = ViewIds.buttonTypeToggle,
            allowedButtonsArray = buttonWidgetFeatureLimit.buttonTypeArray
        )
        // When there is no pageInfo, the toggle shows SLIDE_TO_TOP.
        val animationType = pageInfo?.animationType ?: PageAppearanceAnimation.SLIDE_TO_TOP
        val pageType: PageType? = viewModel.pageType
        // The current-page switch appears only when editing an existing page (id at least 0) of
        // type WIDGET or WELCOME. It is checked when the widget targets that same page.
        if (viewModel.pageId >= 0 && (pageType === PageType.WIDGET || pageType === PageType.WELCOME)) {
            result = result + ListItem.SwitchListItem(
                id = ViewIds.currentPageSwitch,
                isEnabled = buttonType === ButtonType.PAGE,
                isChecked = pageInfo != null && pageInfo.pageId == viewModel.pageId,
                titleResId = ResourceIds.currentPageTitle
            )
        }
        // Picking a page is enabled for PAGE buttons unless the widget already targets the current
        // page. For example, pageId 3 with a target of 3 disables it, while a target of 5 enables
        // it. When no page resolves, there is no subtitle and the empty icon is shown; otherwise
        // the end icon is -1.
        result = result + ListItem.FullBlockListItem(
            id = ViewIds.pageSelect,
            isEnabled = buttonType === ButtonType.PAGE &&
                    (viewModel.pageId < 0 || pageInfo == null || pageInfo.pageId != viewModel.pageId),
            startIconResId = ResourceIds.pageIcon,
            titleResId = ResourceIds.pageSelectTitle,
            subtitle = if (page != null) page.getName() else null,
            endIconResId = if (page == null) ResourceIds.pageEmptyIcon else -1
        )
        // The animation choice also needs a resolved target page and stays disabled when the
        // target is the current page.
        result = result + ListItem.TitleSubtitleIconToggleListItem(
            id = ViewIds.pageAnimationToggle,
            isEnabled = buttonType === ButtonType.PAGE && page != null &&
                    (viewModel.pageId < 0 || pageInfo?.pageId != viewModel.pageId),
            titleResId = ResourceIds.pageAnimationTitle,
            subtitleResId = ResourceIds.pageAnimationSubtitle,
            ids = intArrayOf(ViewIds.animationSlideToTop, ViewIds.animationSlideToLeft),
            iconIds = intArrayOf(ResourceIds.slideToTopIcon, ResourceIds.slideToLeftIcon),
            btnSelectedId = if (animationType === PageAppearanceAnimation.SLIDE_TO_TOP) ViewIds.animationSlideToTop else ViewIds.animationSlideToLeft
        )
        if (constructorSettings.analyticsSupport) {
            result = result + buttonAnalyticsItems(
                analytics = widget.analytics,
                checkboxesVisible = buttonType === ButtonType.PAGE || buttonType === ButtonType.QR,
                iconResId = 0,
                enableResId = ResourceIds.analytics_enable_title,
                onTitleResId = ResourceIds.analyticsTitleOn,
                offTitleResId = ResourceIds.analytics_title_off,
                timeTitleResId = ResourceIds.analytics_time_title
            )
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the launcher with this screen during creation, so the pageSelect click
        // listener can launch it later.
        pageSelectLauncher.register(this)
    }
}
