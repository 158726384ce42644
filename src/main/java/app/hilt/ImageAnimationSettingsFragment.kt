/*
 * Settings screen for an ImageAnimation widget that takes STRING data. It adds a header, a
 * required URL field and autoplay and loop switches to the base settings list. It also registers
 * adapter callbacks, keyed by the same view ids, that write edits back to the widget. The URL
 * field reads and writes url on a light theme and darkUrl otherwise, so each theme keeps its own
 * address. Insets handling is attached when the view is created and removed before it is
 * destroyed.
 */
package app.hilt

import android.os.Bundle
import android.view.View
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetConstructorFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.displays.ImageAnimation
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setInsetsListener

class ImageAnimationSettingsFragment : BaseWidgetConstructorFragment(
    arrayOf(DataType.STRING)
) {

    override fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(adapter)
        // This listener id must equal the URL item's id in buildSettings, or edits from that field
        // never reach the widget.
        adapter.setOnItemStyleListener(
            id = ViewIds.urlInputId,
            listener = object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(
                    position: Int,
                    value: String,
                    text: String?
                ) {
                    // A non-empty text argument sets the field to null; otherwise the input is
                    // trimmed, so "  abc " with null text stores "abc".
                    this@ImageAnimationSettingsFragment.setChangeListener<ImageAnimation> {
                        if (isLightTheme) {
                            it.url = if (text.isNullOrEmpty()) value.trim() else null
                        } else {
                            it.darkUrl = if (text.isNullOrEmpty()) value.trim() else null
                        }
                        false
                    }
                }
            }
        )
        // Each switch writes its checked state straight into the matching widget field.
        adapter.setOnCheckedChangedListener(
            id = ViewIds.autoPlayId,
            listener = { _, isChecked ->
                this@ImageAnimationSettingsFragment.setChangeListener<ImageAnimation> {
                    it.isAutoPlay = isChecked
                    false
                }
            }
        )
        adapter.setOnCheckedChangedListener(
            id = ViewIds.loopId,
            listener = { _, isChecked ->
                this@ImageAnimationSettingsFragment.setChangeListener<ImageAnimation> {
                    it.isLoop = isChecked
                    false
                }
            }
        )
    }

    override fun buildSettingItems(
        widget: OnePinWidget,
        visible: Boolean,
        isLightTheme: Boolean
    ): Array<ListItem> {
        return buildSettings(
            widget = widget as ImageAnimation,
            visible = visible,
            isLightTheme = isLightTheme
        )
    }

    fun buildSettings(
        widget: ImageAnimation,
        visible: Boolean,
        isLightTheme: Boolean
    ): Array<ListItem> {
        // Base items come first, then this widget's header and fields, in display order.
        val items = super.buildSettingItems(widget, visible, isLightTheme) +
            ListItem.HeaderListItem(
                id = ViewIds.headerId,
                titleResId = ResourceIds.headerTitle
            )
        // The URL field ignores visible and always shows, while both switches follow it.
        return items +
            ListItem.TextInputWithSubtitleItem(
                id = ViewIds.urlInputId,
                labelResId = ResourceIds.urlLabel,
                endIconResId = ResourceIds.urlEndIcon,
                value = if (isLightTheme) widget.url else widget.darkUrl,
                isRequired = true,
                maxLines = 7,
                hintResId = ResourceIds.urlHint
            ) +
            ListItem.TitleSwitchListItem(
                id = ViewIds.autoPlayId,
                titleResId = ResourceIds.autoPlayTitle,
                isChecked = widget.isAutoPlay,
                isVisible = visible
            ) +
            ListItem.TitleSwitchListItem(
                id = ViewIds.loopId,
                titleResId = ResourceIds.loopTitle,
                isChecked = widget.isLoop,
                isVisible = visible
            )
    }

    override fun onPause() {
        super.onPause()
        // Edits are committed whenever the screen pauses.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with clearInsetsListener in onDestroyView, which removes it before calling the
        // base teardown.
        view.setInsetsListener()
    }

    override fun onDestroyView() {
        view?.clearInsetsListener()
        super.onDestroyView()
    }
}
