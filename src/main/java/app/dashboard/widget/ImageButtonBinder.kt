/*
 * Binds an ImageButton widget and reacts to its toggles. Each bindWidget copies the widget into
 * the private imageButton2, and onSelectedChanged then works only from that copy. A toggle swaps
 * the image for the new state and night mode, and for PAGE and QR types posts a delayed
 * main-thread message that reports a property update to the listener. It also stores the new
 * state, reports analytics strings and sends a write action to the server. bindContent must create
 * the handler before any toggle can post, and onRecycle drops pending messages along with the
 * handler.
 */
package app.dashboard.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import app.dashboard.adapters.DashboardEventListener
import images.ImageDownloader
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.WidgetAction
import cc.zenbefen.dashboard.views.WidgetImageButton
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.ButtonType
import cc.zenbefen.model.core.widget.controllers.ImageButton
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.theme.material.isViewInNightMode

class ImageButtonBinder : ImageButtonWidgetBase() {
    private var listener: DashboardEventListener? = null
    private var handler: Handler? = null
    /**
     * One instance per binder, overwritten on every bindWidget. It keeps the last bound widget's
     * settings and value for later toggles.
     */
    private val imageButton2 = ImageButton()

    override fun onBindExtras(view: View, listener: DashboardEventListener?) {
        super.onBindExtras(view, listener)
        this.listener = listener
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        // The copy takes both the widget's settings and its current value, so later state changes
        // do not touch the bound widget.
        imageButton2.fullCopy(widget)
        imageButton2.copyValue(widget)

        // Only SWITCH buttons keep an on/off state, restored from the pin stream. Every other type
        // is bound as a push button.
        if (imageButton2.buttonType === ButtonType.SWITCH) {
            val button = widget as ImageButton
            val pinStream = mapPinStream(button)
            imageButton?.setSwitchState(button.isStateOn(pinStream))
            imageButton?.isPushMode = false
        } else {
            imageButton?.isPushMode = true
        }
    }

    override fun getImageScaling(widget: Widget): ImageScaling {
        return (widget as ImageButton).scaling
    }

    override fun getImageName(widget: Widget, night: Boolean): String? {
        val imageButton = widget as ImageButton

        // There are four images, chosen by on/off state and night mode. For example, on at night
        // gives darkOnImageUrl.
        return if (imageButton.isStateOn(mapPinStream(imageButton))) {
            if (night) imageButton.darkOnImageUrl else imageButton.onImageUrl
        } else {
            if (night) imageButton.darkOffImageUrl else imageButton.offImageUrl
        }
    }

    override fun onSelectedChanged(buttonView: WidgetImageButton, isChecked: Boolean) {
        // A disabled view ignores the change entirely: no image swap, state change, analytics or
        // write.
        if (!buttonView.isEnabled) {
            return
        }
        val night = buttonView.isViewInNightMode()
        val urlName = if (isChecked) {
            if (night) imageButton2.darkOnImageUrl else imageButton2.onImageUrl
        } else {
            if (night) imageButton2.darkOffImageUrl else imageButton2.offImageUrl
        }

        val mediaId = ImageDownloader.getInstance().resolveUrl(urlName)

        val scaling = imageButton2.scaling
        buttonView.setImage(mediaId, scaling)
        // PAGE and QR buttons act only on the checked edge. Releasing them only updates the image,
        // the state and the write below.
        if (imageButton2.buttonType === ButtonType.PAGE) {
            if (isChecked) {
                val pageInfo = imageButton2.pageInfo
                if (pageInfo != null) {
                    handler?.let {
                        it.obtainMessage(
                            UPDATE_WIDGET_STATE,
                            imageButton2.id,
                            -1,
                            pageInfo
                        )?.let {
                            // Pending updates are removed before posting, so rapid presses inside
                            // the 100 ms delay deliver only the last page update.
                            handler?.removeMessages(UPDATE_WIDGET_STATE)
                            handler?.sendMessageDelayed(it, 100)
                        }
                    }
                }

                // This title is sent in addition to titleOn, which is reported further down for
                // the same press.
                imageButton2.analytics?.let { analytics ->
                    if (analytics.enabled && !analytics.title.isNullOrEmpty()) {
                        listener?.onStringUpdate(analytics.title!!)
                    }
                }
            }
        } else if (imageButton2.buttonType === ButtonType.QR) {
            if (isChecked) {
                // Removing first means a pending page or QR update is replaced by this scan
                // request.
                handler?.removeMessages(UPDATE_WIDGET_STATE)
                handler?.obtainMessage(
                    UPDATE_WIDGET_STATE,
                    imageButton2.id, -1,
                    WidgetAction(ViewIds.actionScanQr)
                )?.let {
                    handler?.sendMessageDelayed(it, 100)
                }

                imageButton2.analytics?.let { analytics ->
                    if (analytics.enabled && !analytics.title.isNullOrEmpty()) {
                        listener?.onStringUpdate(analytics.title!!)
                    }
                }
            }
        }

        // The state is stored on the copy before its value is read for the write below.
        val dataStream = mapPinStream(imageButton2)
        imageButton2.setStateOn(dataStream, isChecked)

        // These analytics strings are sent for every button type on each toggle, after the
        // type-specific title.
        imageButton2.analytics?.let { analytics ->
            if (analytics.enabled) {
                if (isChecked) {
                    if (!analytics.titleOn.isNullOrEmpty()) {
                        listener?.onStringUpdate(analytics.titleOn!!)
                    }
                } else {
                    if (!analytics.titleOff.isNullOrEmpty()) {
                        listener?.onStringUpdate(analytics.titleOff!!)
                    }
                }
            }
        }

        val value = imageButton2.value
        // No write is sent unless the copy is ready for a hardware action and both the value and
        // the stream are present.
        if (imageButton2.isReadyForHardwareAction && value != null && dataStream != null) {
            // Group dashboards write by target and widget id. Other dashboards pass the widget
            // copy itself.
            if (dashBoardType2 === DashBoardType.GROUP) {
                listener?.onServerAction(
                    WriteGroupValueAction.obtain(
                        imageButton2.targetId, imageButton2.id, dataStream, value
                    )
                )
            } else {
                listener?.onServerAction(
                    WriteValueAction.obtain(
                        imageButton2.targetId, imageButton2, dataStream, value
                    )
                )
            }
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // The handler runs on the main looper and consumes only UPDATE_WIDGET_STATE. A message
        // without obj reports its two int args; otherwise it reports arg1, the widget id, with the
        // attached object.
        handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == UPDATE_WIDGET_STATE) {
                if (msg.obj == null) {
                    listener?.onPropertyUpdate(msg.arg1, msg.arg2)
                } else {
                    listener?.onPropertyUpdate(msg.arg1, msg.obj)
                }
                true
            } else {
                false
            }
        }
        // The handler is created before super.bindContent, so it already exists once the base
        // class wires up the view.
        super.bindContent(context, view, widget)
    }

    override fun onRecycle(view: View) {
        super.onRecycle(view)
        // Dropping pending messages stops a delayed page or QR update from reaching the listener
        // after the view is recycled.
        handler?.removeMessages(UPDATE_WIDGET_STATE)
        handler = null
    }

    companion object {
        private const val UPDATE_WIDGET_STATE = 1
    }
}
