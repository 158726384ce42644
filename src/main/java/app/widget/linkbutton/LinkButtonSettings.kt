/*
 * Builds the settings list for a link-button widget and writes user edits back into that widget.
 * Both item-building entry points route to buildProperties. That method appends a header, a URL
 * input with macros and three switches to the base class's items, plus analytics items when
 * analytics support is on. onAdapterReady then attaches one listener per item id, and each
 * listener changes the widget inside observeWidget. Listener ids must match the ids of the built
 * items, and the analytics flag gates both the items and their listeners.
 */
package app.widget.linkbutton

import android.text.InputType
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.res.StyleIds
import app.res.ViewIds
import app.res.interactionAnalyticsItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.other.LinkButton

/**
 * Passes INT and DOUBLE data types to the base fragment.
 */
class LinkButtonSettings : BaseDataStreamFragment(arrayOf(DataType.INT, DataType.DOUBLE)) {

    /**
     * Casts unconditionally, so a widget that is not a LinkButton throws ClassCastException.
     */
    override fun createItems(widget: Widget): Array<ListItem> {
        return buildProperties(widget as LinkButton)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildProperties(widget as LinkButton)
    }

    /**
     * Build all the list items used for this fragment.
     */
    fun buildProperties(widget: LinkButton): Array<ListItem> {
        // Calls super explicitly: calling the overridden buildSettingsItems would loop back into
        // buildProperties forever. Macro strings and styles pair by position, so "/deviceID/" gets
        // macroGreen and "/userEmail/" gets macroOrange, and both arrays must stay the same length
        // and order.
        val items = super.buildSettingsItems(widget) + arrayOf<ListItem>(
            HeaderListItem(id = ViewIds.linkButtonHeader, titleResId = ResourceIds.linkButtonHeader),
            //setting URL
            TextInputListItem(
                id = ViewIds.linkUrl,
                labelResId = ResourceIds.urlLabel,
                value = widget.url,
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI,
                maxLines = 7,
                macroContainers = arrayOf(
                    "/deviceID/",
                    "/deviceToken/",
                    "/userID/",
                    "/userEmail/"
                ),
                macroStyles = intArrayOf(
                    StyleIds.macroGreen,
                    StyleIds.macroBlue,
                    StyleIds.macroGray,
                    StyleIds.macroOrange
                )
            ),
            TitleSwitchListItem(
                id = ViewIds.openDirectlyInBrowser,
                titleResId = ResourceIds.openDirectlyInBrowserTitle,
                isChecked = widget.isOpenDirectlyInBrowser
            ),
            TitleSwitchListItem(
                id = ViewIds.showNavigationBar,
                titleResId = ResourceIds.showNavigationBarTitle,
                isChecked = widget.isShowNavigationBar
            ),
            TitleSwitchListItem(
                id = ViewIds.allowInBrowser,
                titleResId = ResourceIds.allowInBrowserTitle,
                isChecked = widget.isAllowInBrowser
            )
        )

        // Uses the same flag as the listener block in onAdapterReady, so analytics items and their
        // handlers appear together.
        return if (viewModel.constructorSettings.analyticsSupport) {
            items + widget.analytics.interactionAnalyticsItems(
                ResourceIds.interactionAnalyticsTitle,
                ResourceIds.interactionAnalyticsDescription
            )
        } else {
            items
        }
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // Whitespace is trimmed before the URL is stored, so " abc " becomes "abc".
        adapter.setOnItemStyleListener(ViewIds.linkUrl, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, stylePressedValue: String?) {
                observeWidget<LinkButton> {
                    it.url = value.trim()
                    false
                }
            }
        })

        adapter.setOnCheckedChangedListener(ViewIds.openDirectlyInBrowser) { _: Int, isChecked: Boolean ->
            observeWidget<LinkButton> {
                it.isOpenDirectlyInBrowser = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showNavigationBar) { _: Int, isChecked: Boolean ->
            observeWidget<LinkButton> {
                it.isShowNavigationBar = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.allowInBrowser) { _: Int, isChecked: Boolean ->
            observeWidget<LinkButton> {
                it.isAllowInBrowser = isChecked
                false
            }
        }

        // Handlers for the analytics ids are registered only when the analytics items were built.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _: Int, isChecked: Boolean ->
                observeWidget<LinkButton> {
                    // Analytics is created on the first toggle with the switch state. After that
                    // only `enabled` changes, so an existing title is kept. This is the only block
                    // here that returns true.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.InteractionAnalytics(isChecked)
                    } else {
                        it.analytics?.enabled = isChecked
                    }

                    true
                }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object :
                ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(position: Int, value: String, stylePressedValue: String?) {
                    observeWidget<LinkButton> {
                        // The safe call drops title edits while analytics is null, so typing a
                        // title before the switch is first toggled changes nothing.
                        it.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

}
