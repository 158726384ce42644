/*
 * Reads the stored meta-field templates for a device's product and, if a connected device is set,
 * replaces its templates with those that have non-empty meta fields.
 */
package cc.zenbefen.provisioning.viewmodel

import app.provisioning.getMetaTemplates
import cc.zenbefen.model.core.Device
import cc.zenbefen.provisioning.model.ConnectedDevice
import cc.zenbefen.provisioning.model.MetaFieldListTemplate
import app.prefs.UserPreferences
import app.util2.isNullOrEmptySparseArray

internal suspend fun loadMetaTemplates(
    device: Device,
    model: DeviceProvisioningViewModel,
) {
    val prefs = UserPreferences.getInstance()
    val templates = prefs.getMetaTemplates(device.productId)
    // Null or empty stored templates leave the connected-device state untouched.
    if (!templates.isNullOrEmpty()) {
        val list = mutableListOf<MetaFieldListTemplate>()
        templates.forEach {
            if (!it.metaFields.isNullOrEmptySparseArray()) {
                list.add(it)
            }
        }

        (model.getConnectedDeviceState().value as ConnectedDevice?)?.let {
            model.getConnectedDeviceState().postValue(it.copy(templates = ArrayList(list)))
        }
    }
}
