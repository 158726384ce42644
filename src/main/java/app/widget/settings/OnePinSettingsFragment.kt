/*
 * Shows a single data stream row for a widget bound to one stream, lets the user pick or clear
 * that stream, and commits the edits when the screen pauses. The picker flow matches a
 * header-based sibling: a row tap hides the keyboard and launches a registered picker, and its
 * callbacks go through setDataStream or clearDataStream to viewModel.setOnePinStream. The row's
 * description text holds a clickable span that calls openHelp, which opens the widget type's
 * documentation page in a web view. createItems casts to OnePinWidget, so a widget of any other
 * type fails there.
 */
package app.widget.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createDataStreamItem
import app.res.widgetDocsUrl
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.hideKeyboardAndFocus

/**
 * Settings fragment for widgets driven by a single data stream.
 */
abstract class OnePinSettingsFragment(
    private val dataTypes: Array<DataType>,
) : BaseWidgetListFragment<Widget>() {

    private val settingsBinder = DataStreamSelectLauncher(
        onSelected = { _, _, dataStream ->
            setDataStream(dataStream)
        },
        onCleared = {
            clearDataStream()
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so the launcher is in place before refreshBinder can call
        // launch.
        settingsBinder.register(this)
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // ViewIds.dataStream is also the id of the only list item, so a tap anywhere on that row
        // opens the picker.
        adapter.setOnListItemClickListener(ViewIds.dataStream) {
            refreshBinder()
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildSettingsItems(widget as OnePinWidget)
    }

    protected open fun refreshBinder() {
        requireBinding().root.hideKeyboardAndFocus()
        // The tag is fixed at 0 and the selection callback ignores it. A null widget means no
        // stream is preselected.
        settingsBinder.launch(
            tag = 0,
            productId = viewModel.productId,
            dataTypes = dataTypes,
            dataStreamIdSel = (getWidget() as OnePinWidget?)?.dataStreamId,
            isBlueprint = viewModel.isBlueprint(),
            templateId = viewModel.templateId,
        )
    }

    /**
     * Adds a fixed anchor to the type's documentation URL. If there is no widget, no type or no
     * URL, the chain stops and nothing opens.
     */
    protected open fun openHelp() {
        (getWidget() as OnePinWidget?)?.type?.widgetDocsUrl()?.let { url ->
            WebViewActivity.openUrl(requireContext(), "$url#properties-you-can-change")
        }
    }

    protected open fun clearDataStream() {
        viewModel.setOnePinStream(null)
    }

    protected open fun setDataStream(dataStream: DataStream) {
        viewModel.setOnePinStream(dataStream)
    }

    @Suppress("LongMethod")
    open fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        // This lookup runs on every list rebuild, so the row reflects the current dataStreamId.
        val dataStream = viewModel.findDataStream(widget.dataStreamId)
        val description = SpannableString(getString(ResourceIds.dataStreamDescription))
        val linkText = getString(ResourceIds.dataStreamDescriptionLink)
        // The link part of the description opens the widget's help page
        val linkStart = description.indexOf(linkText)
        // indexOf gives -1 when the localized description does not contain the link text, and the
        // description then stays plain with no link.
        if (linkStart >= 0) {
            // The span covers linkStart up to linkStart plus the link length, end excluded. For
            // the description "See help here" with link text "help", it covers indices 4 to 8. The
            // exclusive flags keep text inserted at either edge out of the span.
            description.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openHelp()
                    }
                },
                linkStart,
                linkText.length + linkStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // linksClickable is set together with the span-bearing description so the row can handle
        // taps on the link.
        return arrayOf<ListItem>(
            dataStream.createDataStreamItem(
                id = ViewIds.dataStream,
                labelResId = ResourceIds.dataStreamLabel,
                description = description,
                linksClickable = true,
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // Edits made through setOnePinStream are committed each time the fragment pauses,
        // including when the picker or help page covers it.
        viewModel.commitWidgetEdits()
    }
}
