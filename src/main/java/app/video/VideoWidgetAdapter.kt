/*
 * Settings screen for a Video widget. It takes the base one-pin items and appends a header, a URL
 * input and a force-TCP switch. Text and switch edits are written into the widget through
 * observeWidget. The view model commits pending edits on every pause. An insets listener is
 * installed in onViewCreated and removed in onDestroyView.
 */
package app.video

import android.os.Bundle
import android.text.InputType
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

class VideoWidgetAdapter : OnePinSettingsBase(
    arrayOf(
        DataType.STRING
    )
) {
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnItemStyleListener(
            ViewIds.url,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(id: Int, obj: String, b: String?) {
                    observeWidget { w: Video ->
                        w.setUrl(if (b == null || b.isEmpty()) obj.trim() else null)
                        false
                    }
                }
            }
        )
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
        return buildVideoItems((widget as Video))
    }

    /**
     * This override and createItems both delegate to buildVideoItems. That method calls the base
     * buildSettingsItems, so the two methods do not call each other in a loop.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildVideoItems((widget as Video))
    }

    /**
     * The base items come first, followed by the header, the URL field and the switch.
     */
    fun buildVideoItems(widget: Video): Array<ListItem> {
        return super.buildSettingsItems(widget)
            .plus(
                ListItem.HeaderListItem(
                    ViewIds.header,
                    titleResId = ResourceIds.video_header
                )
            )
            .plus(
                ListItem.TextInputListItem(
                    ViewIds.url,
                    labelResId = ResourceIds.url_description,
                    hintResId = ResourceIds.url_hint,
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI,
                    value = widget.url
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

    override fun onDestroyView() {
        // The listener is cleared before super.onDestroyView, while the view still exists.
        view?.clearInsetsListener()
        super.onDestroyView()
    }

    /**
     * The edits are saved on every pause, not just when the view is destroyed.
     */
    override fun onPause() {
        // The base class pauses first, then the edits are committed.
        super.onPause()
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener()
    }
}
