package app.ui.widget2

import app.listitem.ListItem
import app.res.StyleIds
import app.res.ViewIds
import app.res.analyticsItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.other.LinkImageButton

/**
 * Only INT and DOUBLE datastreams are offered for the pin.
 */
class LinkButtonSettings : InjectableDataTypeWidget(DataType.INT, DataType.DOUBLE) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnItemStyleListener(ViewIds.url, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, tag: String?) {
                setWidgetUpdater { widget ->
                    widget.url = if (tag.isNullOrEmpty()) {
                        value.trim()
                    } else {
                        null
                    }
                    false
                }
            }
        })

        adapter.setOnCheckedChangedListener(ViewIds.openInBrowser) { _, checked ->
            setWidgetUpdater { widget ->
                widget.isOpenDirectlyInBrowser = checked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showNavigationBar) { _, checked ->
            setWidgetUpdater { widget ->
                widget.isShowNavigationBar = checked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.allowInBrowser) { _, checked ->
            setWidgetUpdater { widget ->
                widget.isAllowInBrowser = checked
                false
            }
        }

        // These listeners are attached only when analytics is enabled, the same check
        // buildProperties uses before adding the analytics items.
        if (config().features().isAnalyticsEnabled()) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, value ->
                setWidgetUpdater { widget ->
                    if (widget.analytics == null) {
                        widget.analytics = WidgetAnalytics.InteractionAnalytics(value)
                    } else {
                        widget.analytics?.enabled = value
                    }
                    true
                }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object :
                ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, value: String, tag: String?) {
                    setWidgetUpdater { widget ->
                        widget.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildProperties(widget as LinkImageButton)
    }

    /**
     * Both builders go through buildProperties, so the settings list and the created items stay
     * identical.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildProperties(widget as LinkImageButton)
    }

    fun buildProperties(widget: LinkImageButton): Array<ListItem> {
        // This calls the parent's buildSettingsItems, not the override in this class. The override
        // calls buildProperties, so calling it here would recurse without end.
        val items = super.buildSettingsItems(widget)
        // appendColor holds one style per appendList entry, four each, listed in the same order.
        val propertyItems = items + arrayOf(
            ListItem.HeaderListItem(ViewIds.linkHeader, titleResId = ResourceIds.linkTitle),
            ListItem.TextInputListItem(
                ViewIds.url,
                hintResId = ResourceIds.urlHint,
                body = ResourceIds.urlDescription,
                value = widget.url,
                minLines = 2,
                maxLines = 7,
                isMultiline = true,
                appendList = arrayOf("/deviceID/", "/deviceToken/", "/userID/", "/userEmail/"),
                appendColor = intArrayOf(
                    StyleIds.styleFirst,
                    StyleIds.styleSecond,
                    StyleIds.styleFourth,
                    StyleIds.styleThird
                )
            ),
            ListItem.TitleSwitchListItem(
                ViewIds.openInBrowser,
                titleResId = ResourceIds.openInBrowserTitle, isChecked = widget.isOpenDirectlyInBrowser
            ),
            ListItem.TitleSwitchListItem(
                ViewIds.showNavigationBar,
                titleResId = ResourceIds.showNavigationBarTitle, isChecked = widget.isShowNavigationBar
            ),
            ListItem.TitleSwitchListItem(
                ViewIds.allowInBrowser,
                titleResId = ResourceIds.allowInBrowserTitle, isChecked = widget.isAllowInBrowser
            )
        )

        return if (config().features().isAnalyticsEnabled()) {
            propertyItems + analyticsItems(
                widget.analytics,
                ResourceIds.analyticsHeaderTitle,
                ResourceIds.analyticsDescription
            )
        } else {
            propertyItems
        }
    }
}
