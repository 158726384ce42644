/*
 * Builds and wires the settings list for a link button: a URL input with highlighted macro tokens,
 * three browser switches and, when the constructor settings allow it, interaction analytics rows.
 * buildProperties builds the rows on top of the superclass settings. onAdapterReady attaches one
 * listener per row id, and each listener edits the widget through observeWidget. The analytics
 * rows and their listeners both depend on the same analyticsSupport flag, so both appear or
 * neither does.
 */
package app.ui.widget2

import android.text.InputType
import app.listitem.ListItem
import app.res.StyleIds
import app.res.ViewIds
import app.res.interactionAnalyticsItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.other.LinkImageButton

/**
 * Hands the superclass INT and DOUBLE as its DataType array.
 */
class LinkButtonSettings : InjectableDataTypeWidget(arrayOf(DataType.INT, DataType.DOUBLE)) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnItemStyleListener(ViewIds.linkUrl, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, tag: String?) {
                observeWidget<LinkImageButton> { widget ->
                    // tag is the input's validation error: only a valid URL is stored.
                    widget.url = if (tag.isNullOrEmpty()) {
                        value.trim()
                    } else {
                        null
                    }
                    false
                }
            }
        })

        adapter.setOnCheckedChangedListener(ViewIds.openDirectlyInBrowser) { _, checked ->
            observeWidget<LinkImageButton> { widget ->
                widget.isOpenDirectlyInBrowser = checked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showNavigationBar) { _, checked ->
            observeWidget<LinkImageButton> { widget ->
                widget.isShowNavigationBar = checked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.allowInBrowser) { _, checked ->
            observeWidget<LinkImageButton> { widget ->
                widget.isAllowInBrowser = checked
                false
            }
        }

        // When analytics is unsupported these listeners are never attached, and buildProperties
        // leaves out the analytics rows as well.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, value ->
                observeWidget<LinkImageButton> { widget ->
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
                    // While the widget has no analytics object, the typed title is not kept.
                    observeWidget<LinkImageButton> { widget ->
                        widget.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

    /**
     * Both entry points cast to LinkImageButton, so any other widget type throws
     * ClassCastException here.
     */
    override fun createItems(widget: Widget): Array<ListItem> {
        return buildProperties(widget as LinkImageButton)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildProperties(widget as LinkImageButton)
    }

    fun buildProperties(widget: LinkImageButton): Array<ListItem> {
        // Calls super.buildSettingsItems explicitly. An unqualified call would dispatch to this
        // class's override, which calls buildProperties again and recurses without end.
        val items = super.buildSettingsItems(widget)
        // Each macro string is paired by index with a style, giving four tokens and four colours,
        // so a new macro needs a matching style entry. The URL row uses a URI text keyboard and
        // shows at most seven lines.
        val propertyItems = items + arrayOf(
            ListItem.HeaderListItem(ViewIds.linkButtonHeader, titleResId = ResourceIds.linkButtonHeader),
            ListItem.TextInputListItem(
                ViewIds.linkUrl,
                hintResId = ResourceIds.urlLabel,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI,
                value = widget.url,
                maxLines = 7,
                macroContainers = arrayOf("/deviceID/", "/deviceToken/", "/userID/", "/userEmail/"),
                macroStyles = intArrayOf(
                    StyleIds.macroGreen,
                    StyleIds.macroBlue,
                    StyleIds.macroGray,
                    StyleIds.macroOrange
                )
            ),
            ListItem.TitleSwitchListItem(
                ViewIds.openDirectlyInBrowser,
                titleResId = ResourceIds.openDirectlyInBrowserTitle, isChecked = widget.isOpenDirectlyInBrowser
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

        return if (viewModel.constructorSettings.analyticsSupport) {
            propertyItems + widget.analytics.interactionAnalyticsItems(
                ResourceIds.interactionAnalyticsTitle,
                ResourceIds.interactionAnalyticsDescription
            )
        } else {
            propertyItems
        }
    }
}
