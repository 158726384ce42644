/*
 * Names the device and data stream an automation watches and the condition its value must meet.
 * set copies another trigger's fields into this one in place. equals and hashCode both use all
 * three fields, so two triggers with the same content are equal.
 */
package cc.zenbefen.model.core.automation.trigger

import cc.zenbefen.model.core.automation.condition.BaseAutomationCondition

import kotlinx.parcelize.Parcelize

/**
 * Fires when a data stream of a device meets the condition.
 */
@Parcelize
class DataStreamTrigger(
    var deviceId: Int = 0,
    var dataStreamId: Int = 0,
    var condition: BaseAutomationCondition? = null,
) : BaseTrigger() {

    fun set(other: DataStreamTrigger) {
        deviceId = other.deviceId
        dataStreamId = other.dataStreamId
        // The condition object is shared with other, not copied.
        condition = other.condition
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataStreamTrigger) return false
        return deviceId == other.deviceId && dataStreamId == other.dataStreamId &&
            condition == other.condition
    }

    override fun hashCode(): Int {
        var result = deviceId
        result = 31 * result + dataStreamId
        // A null condition counts as 0, e.g. device 2, stream 5 and no condition give (31*2+5)*31
        // = 2077.
        result = 31 * result + (condition?.hashCode() ?: 0)
        return result
    }
}
