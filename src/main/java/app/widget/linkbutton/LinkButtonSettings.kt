package app.widget.linkbutton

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
 * Settings screen for a LinkButton widget. The base fragment is given DataType.INT and
 * DataType.DOUBLE.
 */
class LinkButtonSettings : BaseDataStreamFragment(DataType.INT, DataType.DOUBLE) {

    /**
     * Casts to LinkButton, so any other widget type passed here throws ClassCastException.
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
        // The base data stream items come first and the link button items follow, so positions
        // depend on the base list.
        val items = super.buildSettingsItems(widget) + arrayOf<ListItem>(
            HeaderListItem(id = ViewIds.linkButtonHeader, titleResId = ResourceIds.linkButtonHeader),
            //setting URL
            TextInputListItem(
                id = ViewIds.linkUrl,
                iconId = ResourceIds.linkIcon,
                labelResId = ResourceIds.urlLabel,
                value = widget.url,
                inputType = 2,
                limit = 7,
                stylesSpan = true,
                stylesLabel = arrayOf(
                    "/deviceID/",
                    "/deviceToken/",
                    "/userID/",
                    "/userEmail/"
                ),
                stylesSpanResColor = intArrayOf(
                    StyleIds.more_dark_green,
                    StyleIds.more_blue,
                    StyleIds.more_gray,
                    StyleIds.more_orange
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

        // Analytics rows are added under the same flag that registers their listeners in
        // onAdapterReady. Change both together.
        return if (viewModel.settings.isEnabled) {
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

        adapter.setOnItemStyleListener(ViewIds.linkUrl, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, stylePressedValue: String?) {
                updateWidget {
                    it.url = if (stylePressedValue.isNullOrEmpty()) value.trim() else null
                    // The analytics toggle is the only update here that returns true. The other
                    // edits return false.
                    false
                }
            }
        })

        adapter.setOnCheckedChangedListener(ViewIds.openDirectlyInBrowser) { _: Int, isChecked: Boolean ->
            updateWidget {
                it.isOpenDirectlyInBrowser = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.showNavigationBar) { _: Int, isChecked: Boolean ->
            updateWidget {
                it.isShowNavigationBar = isChecked
                false
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.allowInBrowser) { _: Int, isChecked: Boolean ->
            updateWidget {
                it.isAllowInBrowser = isChecked
                false
            }
        }

        if (viewModel.settings.isEnabled) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _: Int, isChecked: Boolean ->
                updateWidget {
                    // Analytics is created on the first toggle. Later toggles only flip enabled,
                    // so an existing title is kept.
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
                    updateWidget {
                        // A title edit is dropped while analytics is null, because this listener
                        // never creates it.
                        it.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

}
