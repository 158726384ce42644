/*
 * Reads the "eventType" field, not "type"; CONTENT maps to ContentEvent, every other type maps to
 * plain LogEvent, and a missing or unknown value falls back to CONTENT.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.device.ContentEvent
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.model.core.device.LogEvent

class EventTypeSelector : AbstractEnumTypeSelector<EventType, LogEvent>("eventType", EventType.values(), EventType.CONTENT) {

    override fun getClass(type: EventType): Class<out LogEvent> {
        return when (type) {
            EventType.CONTENT -> ContentEvent::class.java
            else -> LogEvent::class.java

        }
    }
}
