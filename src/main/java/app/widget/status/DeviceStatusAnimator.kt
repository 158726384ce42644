package app.widget.status

import android.content.res.ColorStateList
import app.ui.text.TextViewAnimator
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget
import cc.zenbefen.theme.material.ZenbefenMaterialTextView

/**
 * Device status label of a device header: the name of the device's lifecycle status with the
 * status's icon in the status's colour. A device without a status shows an empty label.
 */
class DeviceStatusAnimator : TextViewAnimator {

    override fun bindText(textView: ZenbefenMaterialTextView, widget: Widget, pin: Int) {
        if (widget !is DeviceStatusWidget) return
        val status = widget.lifecycleStatus
        if (status == null) {
            textView.removeStartIcon()
            textView.text = null
            return
        }
        val color = status.color
        textView.setStartIconColorStateList(
            if (color.isNullOrEmpty()) null else ColorStateList.valueOf(LifecycleStatus.parseColor(color))
        )
        textView.setStartIcon(status.icon)
        textView.text = status.name
    }
}
