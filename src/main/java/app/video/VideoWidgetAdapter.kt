package app.video

import android.os.Bundle
import android.view.View
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.Video
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setInsetsListener

/**
 * Only STRING datastreams can be bound to this widget.
 */
class VideoWidgetAdapter : OnePinSettingsBase(
    arrayOf(
        DataType.STRING
    )
) {
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // The trimmed text is stored only when the third callback argument is null or empty. Any
        // other value sets the URL to null.
        adapter.setOnItemStyleListener(
            ViewIds.url
        ) { _, obj, b ->
            observeWidget { w: Video ->
                w.setUrl(if (b == null || b.isEmpty()) obj.trim() else null)
                false
            }
        }
        adapter.setOnCheckedChangedListener(
            ViewIds.force_tcp
        ) { _, checked ->
            observeWidget { w: Video ->
                w.isForceTCP = checked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // Both entry points cast to Video, so another widget type throws ClassCastException.
        return buildVideoItems((widget as Video))
    }

    override fun buildPinSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildVideoItems((widget as Video))
    }

    fun buildVideoItems(widget: Video): Array<ListItem> {
        return super.buildPinSettingsItems(widget)
            .plus(
                ListItem.HeaderListItem(
                    ViewIds.header,
                    titleResId = ResourceIds.video_header
                )
            )
            .plus(
                ListItem.TextInputListItem(
                    ViewIds.url,
                    descriptionRes = ResourceIds.url_description,
                    hintResId = ResourceIds.url_hint,
                    value = widget.url,
                    endIcon = 2,
                    imeOptions = 6,
                    isFocused = true
                )
            )
            .plus(
                ListItem.TitleSwitchListItem(
                    ViewIds.force_tcp,
                    isEnabled = widget.url?.startsWith("rtsp") == true,
                    titleResId = ResourceIds.force_tcp,
                    isChecked = widget.isForceTCP
                )
            )
    }

    /**
     * Clears the listener set in onViewCreated while the view still exists, before the base class
     * tears it down.
     */
    override fun onDestroyView() {
        view?.let {
            clearInsetsListener(it)
        }
        super.onDestroyView()
    }

    /**
     * The view model is cleared on every pause, not just when the view is destroyed.
     */
    override fun onPause() {
        super.onPause()
        viewModel.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener()
    }
}
