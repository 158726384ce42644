/*
 * Builds and drives the header design settings list. createAdapterItems turns the current Header
 * into toggle and picker rows, and onAdapterCreated ties each row id to a handler that edits the
 * header through setHeaderListener or the view model's updateHeader. The background color, data
 * stream, content and border rows are added only while isCustomDesign is set. Color and data
 * stream choices come back later through onColorSelected and the DataStreamSelectLauncher
 * callbacks. The launcher is registered in onCreate, edits are sent when the fragment pauses, and
 * the rows are rebuilt whenever the data stream list changes.
 */
package app.header

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.contract.DataStreamSelectLauncher
import app.dialogs.ColorPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.ToggleListItem2
import app.permission2.getAppComponent
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.createDataStreamItem
import app.res.createThemeColorItem
import app.resources5.ResourceIds
import app.templates.ThemeMode
import app.util.ZenbefenListAdapter
import app.util2.toHashedHex
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.header.ContentDesign
import cc.zenbefen.model.core.widget.header.Header
import cc.zenbefen.model.core.widget.header.HeaderBorder
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class HeaderDesignFragment : HeaderFragment(), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * The first lambda stores the chosen stream's id and ignores its two Int arguments; the second
     * lambda clears the id through resetDataStream.
     */
    private val controller = DataStreamSelectLauncher({ datastreamId: Int, eventName: Int, dataStream -> setDataStream(dataStream) }) { resetDataStream() }

    private fun updateEditor() {
        // The keyboard and focus are cleared before the selector opens over this screen.
        requireBinding().root.hideKeyboardAndFocus()
        val types = DataType.entries.toTypedArray()
        val header = getViewModel().header.value
        // Every DataType entry is passed, so no type is filtered out; the current dataStreamId, or
        // null when there is no header yet, is sent along with the product, blueprint and template
        // context.
        controller.launch(0, getViewModel().productId, types, header?.dataStreamId, getViewModel().isBlueprint, getViewModel().templateId)
    }

    private fun resetDataStream() {
        getViewModel().updateHeader { header: Header ->
            header.dataStreamId = 0
            true
        }
    }

    private fun setDataStream(dataStream: DataStream) {
        getViewModel().updateHeader { header: Header ->
            header.dataStreamId = dataStream.id
            true
        }
    }

    override fun onAdapterCreated(adapter: ZenbefenListAdapter) {
        // Choosing custom fills in the custom fields through initCustomDesign; choosing default
        // sets the background and both content values to null, so no custom values stay behind.
        adapter.setOnListItemToggleChangedListener2(ViewIds.headerDesign) { id: Int ->
            getAppComponent().analyticsHandler.logEventLazy("bl_dev_header_change") { bundleOf("value" to "design") }
            setHeaderListener { header: Header ->
                header.isCustomDesign = id == ViewIds.designCustom
                if (header.isCustomDesign) {
                    header.initCustomDesign()
                } else {
                    header.backgroundColor = null
                    header.content = null
                    header.darkContent = null
                }
                true
            }
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.headerTheme) { id: Int ->
            getViewModel().setTheme(if (id == ViewIds.dark) ThemeMode.Dark else ThemeMode.Light)
            getViewModel().header.value?.let { applyHeader(it) }
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.headerContent) { id: Int ->
            getAppComponent().analyticsHandler.logEventLazy("bl_dev_header_change") { bundleOf("value" to "theme") }
            setHeaderListener { header: Header ->
                header.setContent(isLightTheme(), if (id == ViewIds.light) ContentDesign.LIGHT else ContentDesign.DARK)
                true
            }
        }
        adapter.setOnListItemClickListener(ViewIds.headerBackground) { _: Int ->
            getAppComponent().analyticsHandler.logEventLazy("bl_dev_header_change") { bundleOf("value" to "background_color") }
            hideFragmentSystemBars()
            val header = getViewModel().header.value
            // The picker opens on the background color for the current theme, or with null when
            // none is set; the choice comes back in onColorSelected.
            val integer = header?.backgroundColor?.getColor(isLightTheme())
            ColorPickerDialogFragment.newInstance(integer, false).show(childFragmentManager, "color")
        }
        adapter.setOnListItemClickListener(ViewIds.headerDataStream) { _: Int ->
            getAppComponent().analyticsHandler.logEventLazy("bl_dev_header_change") { bundleOf("value" to "datastream") }
            updateEditor()
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.headerBorder) { id: Int ->
            getAppComponent().analyticsHandler.logEventLazy("bl_dev_header_change") { bundleOf("value" to "border") }
            setHeaderListener { header: Header ->
                header.border = when (id) {
                    ViewIds.borderLine -> HeaderBorder.LINE
                    ViewIds.borderShadow -> HeaderBorder.SHADOW
                    else -> HeaderBorder.NONE
                }
                true
            }
        }
    }

    /**
     * Always returns the design and theme rows; custom design appends four more, so the list has
     * either 2 or 6 items.
     */
    override fun createAdapterItems(header: Header, hasSubtitle: Boolean, isLight: Boolean): Array<ListItem> {
        val selectedTheme = if (isLight) ViewIds.light else ViewIds.dark
        val isCustomDesign = header.isCustomDesign
        val ids = intArrayOf(ResourceIds.designDefault, ResourceIds.designCustom)
        // This array lines up by position with ids: the first title belongs to designDefault and
        // the second to designCustom.
        var idsCheckedIds = intArrayOf(ViewIds.designDefault, ViewIds.designCustom)
        val selectedIds = if (isCustomDesign) ViewIds.designCustom else ViewIds.designDefault
        var result = arrayOf<ListItem>(
            ToggleListItem2(ViewIds.headerDesign, titleResIds = ids, ids = idsCheckedIds, selectedId = selectedIds),
            ToggleListItem2(
                ViewIds.headerTheme, isCustomDesign, ResourceIds.theme,
                descriptions = arrayOf(getString(ResourceIds.lightThemeDescription), getString(ResourceIds.darkThemeDescription)),
                titleResIds = intArrayOf(ResourceIds.light, ResourceIds.dark), ids = intArrayOf(ViewIds.light, ViewIds.dark),
                selectedId = selectedTheme, subtitleResId = ResourceIds.themeDescription,
            ),
        )
        if (isCustomDesign) {
            // This returns a usable color even when backgroundColor is still null, so the color
            // row always has a value to show.
            val backgroundColor = header.createOrReturnBackgroundColor()
            val dataStream = getViewModel().findDataStream(header.dataStreamId)
            val dataStreamSubtitle = getString(ResourceIds.selectFormat, getString(ResourceIds.dataStream))
            val actionLearnMore = getString(ResourceIds.dataStreamLearnMore)
            val linkText = getString(ResourceIds.learnMore)
            val spannableString = SpannableString(actionLearnMore)
            // The link span is added only when the link text appears inside the description;
            // otherwise the description stays plain text.
            val indexOf = spannableString.indexOf(linkText)
            if (indexOf >= 0) {
                val learnMoreClickable = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebViewActivity.openUrl(requireContext(), "https://docs.vendor.example/en/apps/device-header-constructor/header-design#change-header-properties")
                    }
                }
                // The span covers exactly the link text, for example from index 20 to 30 for a
                // 10-character link starting at 20.
                spannableString.setSpan(learnMoreClickable, indexOf, indexOf + linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val contentColors = intArrayOf(ResourceIds.light, ResourceIds.dark)
            val contentColorIds = intArrayOf(ViewIds.light, ViewIds.dark)
            // Light mode reads content and dark mode reads darkContent; any value other than
            // LIGHT, including null, selects the dark option.
            val selectedContentColor = if (isLight) {
                if (header.content == ContentDesign.LIGHT) ViewIds.light else ViewIds.dark
            } else {
                if (header.darkContent == ContentDesign.LIGHT) ViewIds.light else ViewIds.dark
            }
            val borderIds = intArrayOf(ViewIds.borderNone, ViewIds.borderLine, ViewIds.borderShadow)
            val borderTitles = intArrayOf(ResourceIds.none, ResourceIds.line, ResourceIds.shadow)
            val border = header.border
            // Null or any other border value falls back to the none option, matching the toggle
            // handler's else branch.
            val borderIdChecked = when (border) {
                HeaderBorder.LINE -> ViewIds.borderLine
                HeaderBorder.SHADOW -> ViewIds.borderShadow
                else -> ViewIds.borderNone
            }
            result += arrayOf<ListItem>(
                createThemeColorItem(backgroundColor, ViewIds.headerBackground, isLight, ResourceIds.backgroundColor),
                dataStream.createDataStreamItem(
                    ViewIds.headerDataStream, label = dataStreamSubtitle, description = spannableString,
                    linksClickable = true,
                ),
                ToggleListItem2(ViewIds.headerContent, labelResId = ResourceIds.content, titleResIds = contentColors, ids = contentColorIds, selectedId = selectedContentColor),
                ToggleListItem2(ViewIds.headerBorder, hasSubtitle, ResourceIds.border, titleResIds = borderTitles, ids = borderIds, selectedId = borderIdChecked),
            )
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here, before any row click can reach updateEditor and launch the
        // selector.
        controller.register(this)
    }

    override fun onPause() {
        super.onPause()
        // Header edits made while the screen was visible are sent each time it pauses.
        getViewModel().sendHeaderEdit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // The new list itself is ignored; reapplying the current header rebuilds the rows, so
        // findDataStream can resolve the stream row against the updated streams.
        getViewModel().dataStreams.observe(viewLifecycleOwner) { dataStreams ->
            val header = getViewModel().header.value
            header?.let { applyHeader(it) }
        }
    }

    override fun onColorSelected(tag: String?, color: Int) {
        // Only the color for the active theme is replaced; copy keeps the other theme's value, and
        // the tag is not checked.
        setHeaderListener { header: Header ->
            if (isDarkTheme()) {
                val backgroundColor = header.createOrReturnBackgroundColor()
                // The picked Int is stored as its toHashedHex string.
                header.backgroundColor = backgroundColor.copy(dark = color.toHashedHex())
            } else {
                val backgroundColor = header.createOrReturnBackgroundColor()
                header.backgroundColor = backgroundColor.copy(light = color.toHashedHex())
            }
            true
        }
    }

    companion object
}
