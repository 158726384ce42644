/*
 * Builds a single metadata update action for a device from an optional new name, an optional
 * hotspot SSID and a missing timezone. Each changed field is first written into the device's own
 * meta field and then cloned into the outgoing array. As a result, the device object already holds
 * the new values when the action is returned. When nothing needs updating, the result is null.
 */
package app.devices2

import app.setup.ServerActionFactory
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.device.ProfileDeviceMetaFieldsAction
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldType
import cc.zenbefen.model.core.device.metafields.HotspotNameMetaField
import cc.zenbefen.model.core.device.metafields.TimeZoneMetaField
import java.time.ZoneId

/**
 * Creates server actions for profile updates.
 *
 * Handles device name and hotspot SSID updates and timezone synchronization.
 */
class DeviceProfileActionFactory : ServerActionFactory {

    override fun createAction(device: Device, deviceName: String?, hotspotSsid: String?): ServerAction? {
        var fields: Array<MetaField>? = null

        if (!deviceName.isNullOrEmpty()) {
            val existingNameMetaField = device.nameMetaField
            // The name is sent only when it differs. For example, an existing Kitchen with input
            // Kitchen adds nothing, and a device without a name meta field ignores the name.
            if (existingNameMetaField != null && deviceName != existingNameMetaField.value) {
                existingNameMetaField.value = deviceName

                val newNameMetaField = MetaField.clone(existingNameMetaField)
                fields = arrayOf(newNameMetaField)
            }
        }

        // An empty SSID still counts, since only null is skipped.
        if (hotspotSsid != null) {
            val metaField = device.getMetaField(MetaFieldType.HotspotName) as HotspotNameMetaField?
            metaField?.value = hotspotSsid
            if (metaField != null) {
                fields = when (fields) {
                    null -> {
                        val newField = MetaField.clone(metaField)
                        arrayOf(newField)
                    }
                    else -> {
                        val newField = MetaField.clone(metaField)
                        fields + newField
                    }
                }
            }
        }

        val timeZoneMetaField = device.getMetaField<MetaField>(MetaFieldType.Tz)
        if (timeZoneMetaField is TimeZoneMetaField) {
            // A timezone that is already set is left alone; an empty one is filled with the system
            // default zone ID.
            if (timeZoneMetaField.value.isNullOrEmpty()) {
                val timeZone = ZoneId.systemDefault()
                timeZoneMetaField.value = timeZone.id

                fields = when (fields) {
                    null -> {
                        val newField = MetaField.clone(timeZoneMetaField)
                        arrayOf(newField)
                    }
                    else -> {
                        val newField = MetaField.clone(timeZoneMetaField)
                        fields + newField
                    }
                }
            }
        }

        return when {
            fields == null || fields.isEmpty() -> {
                null
            }
            else -> {
                ProfileDeviceMetaFieldsAction(device.id, fields)
            }
        }
    }
}
