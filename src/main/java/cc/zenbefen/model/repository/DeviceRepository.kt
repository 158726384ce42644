/*
 * Keeps in-memory device data keyed by integer device id: regular devices, devices in
 * provisioning, tags and aliases. Lookups and updates check the regular map first and fall back to
 * or also touch the provisioning map. Each SparseArray is created on first access, so clear() also
 * creates any map that was never used.
 */
package cc.zenbefen.model.repository

import android.util.SparseArray
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.device.AliasNameAndLabel
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.enums.Status

class DeviceRepository {
    val deviceArray: SparseArray<Device> by lazy { SparseArray() }
    val provisioningArray: SparseArray<Device> by lazy { SparseArray() }
    val deviceTags: SparseArray<Array<Tag>> by lazy { SparseArray() }
    val deviceAliases: SparseArray<SparseArray<AliasNameAndLabel>> by lazy { SparseArray() }

    fun clear() {
        deviceArray.clear()
        provisioningArray.clear()
        deviceTags.clear()
        deviceAliases.clear()
    }

    fun getDevice(id: Int): Device? {
        val device = deviceArray[id]
        // A regular entry wins over a provisioning entry with the same id.
        return device ?: provisioningArray[id]
    }

    fun setDevice(device: Device, provisioning: Boolean) {
        if (provisioning) {
            // A provisioning device fills the regular slot only if it is empty, so an existing
            // regular entry is not overwritten.
            if (deviceArray[device.id] == null) {
                deviceArray.put(device.id, device)
            }
            provisioningArray.put(device.id, device)
        } else {
            deviceArray.put(device.id, device)
        }
    }

    fun setDeviceStatus(id: Int, status: Status) {
        // Only the regular map is changed; a device held only in provisioningArray keeps its
        // status.
        deviceArray[id]?.status = status
    }

    fun updateDevice(id: Int, update: (Device) -> Unit) {
        // When both maps hold the same instance, update runs on it twice.
        deviceArray[id]?.apply(update)
        provisioningArray[id]?.apply(update)
    }

    fun setDeviceStatus(id: Int, status: LifecycleStatus? = null) {
        // Calling without a status sets lifecycleStatus to null.
        deviceArray[id]?.lifecycleStatus = status?.copy()
    }

}
