/*
 * Throttles and buffers outgoing server actions before they reach the sendAction callback, which
 * returns true on success. Throttled write and delta actions are merged per hardware key in
 * delayedActions: the first offer fixes a due time, later offers replace the stored action, and a
 * Handler message flushes entries once they are due. Other actions, immediate writes and writes
 * with no frequency try sendAction only while paused is true. Otherwise, or when the send fails,
 * they go to waitList, which is retried every second until each send succeeds. resume and pause
 * flip the flag and start or cancel the Handler flushes on the given Looper.
 */
package app.websocket

import android.os.Handler
import android.os.Looper
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.action.widget.GetValueDeltaAction
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.model.core.enums.PinType
import java.util.concurrent.ConcurrentHashMap
import logging.logMessage

internal class ThrottledActionQueue(
    looper: Looper,
    private val sendAction: (serverAction: ServerAction) -> Boolean
) {

    /**
     * Starts false. resume sets it true and pause sets it false, and offer only tries an instant
     * send while it is true.
     */
    private var paused = false

    /**
     * Keyed by device and pin or data stream, so at most one throttled action per key is pending.
     * ConcurrentHashMap lets flushDelayedActions remove keys while it iterates.
     */
    private val delayedActions by lazy { ConcurrentHashMap<HardwareActionKey, DelayedAction>() }
    private val waitList by lazy { mutableListOf<ServerAction>() }

    /**
     * Returning true marks the message as handled, while other ids return false and fall through
     * to the Handler's own handling. After each flush, the next message is posted only if entries
     * remain.
     */
    private val handler = Handler(looper) { msg ->
        when (msg.what) {
            SCHEDULE_DELAYED -> {
                flushDelayedActions()
                if (delayedActions.isNotEmpty()) {
                    scheduleDelayedFlush()
                }
                true
            }
            SCHEDULE_WAIT -> {
                flushWaitList()
                if (waitList.isNotEmpty()) {
                    scheduleWaitFlush()
                }
                true
            }
            else -> false
        }
    }

    fun offer(serverAction: ServerAction) {
        logMessage("offer: $serverAction")
        when (serverAction) {
            is WriteValueAction -> {
                // An immediate write, or one with frequency 0 or below, skips throttling. It also
                // drops any pending throttled write for the same key, so that older value is not
                // sent after this one.
                if (serverAction.isImmediate || serverAction.frequency <= 0) {
                    removeWriteAction(serverAction)
                    // While paused is false nothing is sent here, and the action waits for the
                    // next wait-list flush.
                    if (!paused || !sendAction(serverAction)) {
                        addToWaitList(serverAction)
                    }
                } else {
                    addWriteAction(serverAction)
                }
            }
            is GetValueDeltaAction -> {
                addDeltaAction(serverAction)
            }
            else -> {
                if (!paused || !sendAction(serverAction)) {
                    addToWaitList(serverAction)
                }
            }
        }
    }

    /**
     * Sends the buffered wait-list actions at once and re-arms the delayed flush for the earliest
     * due entry.
     */
    fun resume() {
        paused = true
        if (waitList.isNotEmpty()) {
            flushWaitList()
        }
        if (delayedActions.isNotEmpty()) {
            scheduleDelayedFlush()
        }
    }

    /**
     * Only cancels the pending flush messages; queued actions stay in both collections until the
     * next resume.
     */
    fun pause() {
        paused = false
        cancelDelayedFlush()
        cancelWaitFlush()
    }

    private fun flushDelayedActions() {
        if (delayedActions.isEmpty()) {
            return
        }
        // With one entry, a successful send empties the map. An entry not yet due stays for the
        // next rescheduled flush.
        if (delayedActions.size == 1) {
            delayedActions.values.firstOrNull()?.let {
                if (System.currentTimeMillis() >= it.getTimestamp()) {
                    if (sendAction(it.getAction())) {
                        delayedActions.clear()
                    }
                }
            } ?: delayedActions.clear()
        } else {
            // Each due entry is removed only when sendAction succeeds, so a failed send is retried
            // at the next flush.
            delayedActions.keys.forEach { key ->
                delayedActions[key]?.let { actionValue ->
                    if (System.currentTimeMillis() >= actionValue.getTimestamp()) {
                        if (sendAction(actionValue.getAction())) {
                            delayedActions.remove(key)
                        }
                    }
                } ?: delayedActions.remove(key)
            }
        }
    }

    private fun flushWaitList() {
        if (waitList.isEmpty()) {
            return
        }
        var index = 0
        // index advances only on failure, because removeAt shifts the next element into the same
        // slot, and failed actions keep their order. For example, [a, b, c] with only b failing
        // leaves [b].
        while (index < waitList.size) {
            if (sendAction(waitList[index])) {
                waitList.removeAt(index)
            } else {
                index++
            }
        }
    }

    private fun addDeltaAction(action: GetValueDeltaAction) {
        logMessage("addToDelayedList: $action")
        val key = HardwareActionKey(action)
        val delayedAction = delayedActions[key]
        // A new key starts a throttle window. A flush is posted only if the map was empty;
        // otherwise one is already pending, and after it runs it reschedules for the earliest due
        // time.
        if (delayedAction == null) {
            val shouldSchedule = delayedActions.isEmpty()
            delayedActions[key] = DelayedAction(action)
            if (shouldSchedule) {
                scheduleDelayedFlush()
            }
        } else {
            // Once the due time has passed, the newest action is sent directly and the entry is
            // removed, releasing the older stored action. Before that, or if the send fails, the
            // newest action replaces the stored one and the original due time is kept.
            if (System.currentTimeMillis() >= delayedAction.getTimestamp()) {
                if (sendAction(action)) {
                    // Removing the last entry leaves nothing to flush, so the pending message is
                    // cancelled.
                    if (delayedActions.size == 1) {
                        cancelDelayedFlush()
                    }
                    delayedActions.remove(key)?.getAction()?.release()
                } else {
                    delayedAction.replaceAction(action)
                }
            } else {
                delayedAction.replaceAction(action)
            }
        }
    }

    /**
     * Same merging as addDeltaAction, but keyed by device, pin index and pin type.
     */
    private fun addWriteAction(action: WriteValueAction) {
        logMessage("addToDelayedList: $action")
        val key = HardwareActionKey(action)
        val delayedAction = delayedActions[key]
        if (delayedAction == null) {
            val shouldSchedule = delayedActions.isEmpty()
            delayedActions[key] = DelayedAction(action)
            if (shouldSchedule) {
                scheduleDelayedFlush()
            }
        } else {
            if (System.currentTimeMillis() >= delayedAction.getTimestamp()) {
                if (sendAction(action)) {
                    if (delayedActions.size == 1) {
                        cancelDelayedFlush()
                    }
                    delayedActions.remove(key)?.getAction()?.release()
                } else {
                    delayedAction.replaceAction(action)
                }
            } else {
                delayedAction.replaceAction(action)
            }
        }
    }

    private fun removeWriteAction(action: WriteValueAction) {
        delayedActions.remove(HardwareActionKey(action))
        if (delayedActions.isEmpty()) {
            cancelDelayedFlush()
        }
    }

    private fun addToWaitList(action: ServerAction) {
        logMessage("addToWaitList: $action")
        // Only an empty list posts a flush; later additions wait for the message already pending.
        val shouldSchedule = waitList.isEmpty()
        waitList.add(action)
        if (shouldSchedule) {
            scheduleWaitFlush()
        }
    }

    private fun scheduleDelayedFlush() {
        // The next flush targets the earliest due time: entries due at now+85 and now+985 give a
        // delay of 85 ms. An empty map falls back to THROTTLE_DELAY ms, and an overdue entry
        // flushes at once.
        val ts = if (delayedActions.size == 1) {
            delayedActions.values.firstOrNull()?.getTimestamp()
        } else {
            delayedActions.values.map(DelayedAction::getTimestamp).minOrNull()
        }
        // Clearing first keeps at most one SCHEDULE_DELAYED message queued.
        handler.removeMessages(SCHEDULE_DELAYED)
        if (ts == null) {
            handler.sendEmptyMessageDelayed(
                SCHEDULE_DELAYED,
                THROTTLE_DELAY.toLong()
            )
        } else {
            val now = System.currentTimeMillis()
            val delay = ts - now
            if (delay <= 0) {
                handler.sendEmptyMessage(SCHEDULE_DELAYED)
            } else {
                handler.sendEmptyMessageDelayed(
                    SCHEDULE_DELAYED,
                    delay
                )
            }
        }
    }

    /**
     * Wait-list retries use a fixed one-second interval, reset on every call.
     */
    private fun scheduleWaitFlush() {
        handler.removeMessages(SCHEDULE_WAIT)
        handler.sendEmptyMessageDelayed(
            SCHEDULE_WAIT,
            1000
        )
    }

    private fun cancelDelayedFlush() {
        handler.removeMessages(SCHEDULE_DELAYED)
    }

    private fun cancelWaitFlush() {
        handler.removeMessages(SCHEDULE_WAIT)
    }

    /**
     * The due time is set once at creation, as now plus the action's delay minus THROTTLE_DELAY. A
     * write with frequency 100 is due 85 ms later, and any other action 985 ms later.
     */
    private class DelayedAction(
        private var action: ServerAction,
        private val timestamp: Long = System.currentTimeMillis() + action.delayFor() - THROTTLE_DELAY,
    ) {

        fun getAction(): ServerAction = action

        fun getTimestamp(): Long = timestamp

        /**
         * Swaps in the newest action while keeping the due time, and releases the replaced one.
         */
        fun replaceAction(action: ServerAction) {
            val oldAction = this.action
            this.action = action
            oldAction.release()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DelayedAction) return false

            if (action != other.action) return false
            if (timestamp != other.timestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = action.hashCode()
            result = 31 * result + timestamp.hashCode()
            return result
        }

        override fun toString(): String {
            return "DelayedAction(action=$action, ts=$timestamp)"
        }

        companion object {
            /**
             * A write action uses its frequency as the delay; every other action, delta actions
             * included, uses 1000 ms.
             */
            private fun ServerAction.delayFor(): Long {
                return if (this is WriteValueAction) {
                    frequency.toLong()
                } else {
                    1000L
                }
            }
        }
    }

    /**
     * Map key for merging: write keys set device, pin index and pin type, while delta keys set
     * device and data stream. actionType keeps the two kinds apart even when the other fields
     * match. equals and hashCode cover all five fields, which the map lookups depend on.
     */
    private class HardwareActionKey(
        private val deviceId: Int,
        private val pinIndex: Int = 0,
        private val pinType: PinType? = null,
        private val actionType: ActionType = ActionType.WRITE,
        private val dataStreamId: Int = 0,
    ) {

        constructor(writeValueAction: WriteValueAction) : this(
            writeValueAction.deviceId,
            writeValueAction.pinIndex,
            writeValueAction.pinType,
            ActionType.WRITE
        )

        constructor(deltaAction: GetValueDeltaAction) : this(
            deltaAction.deviceId,
            actionType = ActionType.DELTA,
            dataStreamId = deltaAction.dataStreamId,
        )

        override fun toString(): String {
            return "HardwareActionKey(deviceId=$deviceId, pinIndex=$pinIndex, pinType=$pinType, actionType=$actionType, dataStreamId=$dataStreamId)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HardwareActionKey) return false

            if (deviceId != other.deviceId) return false
            if (pinIndex != other.pinIndex) return false
            if (pinType != other.pinType) return false
            if (actionType != other.actionType) return false
            if (dataStreamId != other.dataStreamId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = deviceId
            result = 31 * result + pinIndex
            result = 31 * result + (pinType?.hashCode() ?: 0)
            result = 31 * result + actionType.hashCode()
            result = 31 * result + dataStreamId
            return result
        }
    }

    private enum class ActionType {
        WRITE, DELTA
    }

    companion object {
        /**
         * Subtracted from each due time and used as the fallback flush delay, in ms.
         */
        private const val THROTTLE_DELAY = 15

        // Handler message ids
        private const val SCHEDULE_DELAYED = 100
        /**
         * Differs from SCHEDULE_DELAYED, so removeMessages cancels one kind of flush without
         * touching the other.
         */
        private const val SCHEDULE_WAIT = 101
    }

}
