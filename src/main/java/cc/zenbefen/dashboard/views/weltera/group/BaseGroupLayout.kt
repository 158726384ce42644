/*
 * Shows a device-group tile made of a title and two chips: one with the total device count and one
 * with the offline count, shown only when some devices are offline. The title and chip views are
 * lateinit and are assigned by subclasses after they inflate their own layout. They must be set
 * before setTitle, hideChips or setGroupStatus runs, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package cc.zenbefen.dashboard.views.weltera.group

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.resources5.TextIds
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout
import cc.zenbefen.model.core.widget.weltera.Group
import cc.zenbefen.theme.material.ZenbefenMaterialChip

open class BaseGroupLayout : DeviceTileLayout {
    protected lateinit var title: TextView
    protected lateinit var devicesView: ZenbefenMaterialChip
    protected lateinit var statusView: ZenbefenMaterialChip

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Replaces the tile layout's column-count attribute with the group-specific theme attribute.
     */
    override val columnsCountAttribute: Int
        get() = ThemeAttrs.groupColumnsCount

    fun hideChips() {
        if (!devicesView.isGone) {
            devicesView.isGone = true
        }
        if (!statusView.isGone) {
            statusView.isGone = true
        }
    }

    fun setGroupStatus(data: Group) {
        val totalDevices = data.deviceIds.size
        // The count is both the plural selector and the format argument, so 5 device ids pick the
        // plural form for 5 and insert 5.
        devicesView.text = resources.getQuantityString(TextIds.devicesCount, totalDevices, totalDevices)
        if (!devicesView.isVisible) {
            devicesView.isVisible = true
        }

        val inactiveCount = data.offlineDeviceIds.size
        // The status chip only appears for a nonzero offline count. With 2 offline ids it is shown
        // and reads the offline string formatted with 2, and with 0 it is hidden and its old text
        // is left unchanged.
        if (inactiveCount == 0) {
            if (!statusView.isGone) {
                statusView.isGone = true
            }
        } else {
            if (!statusView.isVisible) {
                statusView.isVisible = true
            }
            statusView.text = resources.getString(ResourceIds.offlineDevicesCount, inactiveCount)
        }
    }

    fun setTitle(text: String?) {
        title.text = text
    }
}
