/*
 * Builds the settings list for a WebHook widget on top of the one-pin base settings and applies
 * the user's edits to it. buildElements appends a header, URL input, content-type row, method
 * toggle and body input after the base rows. Both createItems and buildSettingsItems cast the
 * widget to WebHook and call buildElements. onAdapterReady attaches listeners by row id, and each
 * edit runs as a lambda passed to observeWidget. The content type is picked in an OptionsSheet
 * shown with the tag "types", and onOptionSelected acts only on that tag.
 */
package widgets.webhook

import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.other.webhook.SupportedWebhookMethod
import cc.zenbefen.model.core.widget.other.webhook.WebHook
import cc.zenbefen.theme.list.startIcon
import app.dialogs.OptionsSheet
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase

class WebHookSettingsFragment : OnePinSettingsBase(DataType.values()), OptionsSheet.OptionSelectedListener {
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnItemStyleListener(
            ViewIds.url,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(position: Int, value: String, error: String?) {
                    // The text is stored as typed, with no trimming.
                    observeWidget<WebHook> { w ->
                        // an invalid URL is stored as null
                        w.url = if (error.isNullOrEmpty()) value else null
                        false
                    }
                }
            },
        )
        adapter.setOnListItemClickListener(
            ViewIds.contentType,
        ) {
            // Option ids 0 and 1 must stay in this order, because onOptionSelected maps which 0 to
            // JSON and every other value to text/plain.
            OptionsSheet.newInstanceWithTitleRes(
                ResourceIds.contentTypeTitle,
                arrayOf(OptionsSheet.Option.newBuilder(0).setTitle(
                    "application/json",
                ).build(),
                OptionsSheet.Option.newBuilder(1).setTitle(
                    "text/plain",
                ).build()),
            )
                .show(childFragmentManager, "types")
        }
        // which is an index into supportedMethods. An out-of-range index falls back to the first
        // entry, so 7 gives GET.
        adapter.setOnListItemToggleChangedListener2(
            ViewIds.method,
        ) { which ->
            observeWidget<WebHook> { w ->
                w.method = supportedMethods.getOrNull(which)
                    ?: supportedMethods[0]
                true
            }
        }
    }

    /**
     * The cast throws ClassCastException if the widget is not a WebHook.
     */
    override fun createItems(widget: Widget): Array<ListItem> {
        return buildElements(widget as WebHook)
    }

    override fun onOptionSelected(key: String?, which: Int) {
        if ("types" == key) {
            observeWidget<WebHook> { w ->
                w.putHeader("Content-Type", if (which == 0) "application/json" else "text/plain")
                true
            }
        }
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildElements(widget as WebHook)
    }

    /**
     * The toggle ids are positions 0 to 3 in supportedMethods, but selectedId uses the enum
     * ordinal. These match only while SupportedWebhookMethod declares GET, POST, PUT and DELETE
     * first, in that order. The body input is disabled when the method is GET.
     */
    fun buildElements(widget: WebHook): Array<ListItem> {
        // This calls the base buildSettingsItems directly, not the override. The override calls
        // buildElements, so calling it here would recurse.
        return super.buildSettingsItems(widget) +
            ListItem.HeaderListItem(
                id = ViewIds.webhookHeader,
                subtitleResId = ResourceIds.webhookHeader,
            ) +
            ListItem.TextInputWithSubtitleItem(
                id = ViewIds.url,
                hintResId = ResourceIds.url,
                subtitleResId = ResourceIds.urlHelper,
                maxLines = 3,
                invalidErrorResId = ResourceIds.urlError,
            ) +
            ListItem.FullBlockListItem(
                id = ViewIds.contentType,
                subtitleResId = ResourceIds.contentType,
                title = widget.contentType,
                startIconResId = startIcon,
            ) +
            ListItem.ToggleListItem2(
                id = ViewIds.method,
                subtitleResId = ResourceIds.method,
                titles = supportedMethods.map<SupportedWebhookMethod, String> { o -> o.name }
                    .toTypedArray(),
                ids = supportedMethods.mapIndexed { index, _ -> index }.toIntArray(),
                selectedId = widget.method.ordinal,
            ) +
            ListItem.TextInputWithSubtitleItem(
                id = ViewIds.body,
                isEnabled = widget.method != SupportedWebhookMethod.GET,
                hintResId = ResourceIds.body,
                subtitleResId = ResourceIds.bodyHelper,
            )
    }

    companion object {
        /**
         * The order here sets the toggle indices used by the method listener and buildElements.
         * Index 0, GET, is the fallback for unknown indices.
         */
        private val supportedMethods =
            arrayOf(
                SupportedWebhookMethod.GET,
                SupportedWebhookMethod.POST,
                SupportedWebhookMethod.PUT,
                SupportedWebhookMethod.DELETE,
            )
    }
}
