package app.automation.state

import android.text.SpannableStringBuilder
import android.util.SparseArray
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.action.DataStreamIdValue
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.model.utils.IdGenerator
import cc.zenbefen.model.utils.widget.WidgetDisplayValue
import org.apache.commons.lang3.ArrayUtils

/**
 * Removes the action referenced by [id].
 * When the removed action was a [WaitAutomationAction] (and there were more than two actions)
 * or a conflicting [SetDataStreamAutomationAction], the actions between the surrounding waits are then:
 * - merged according to the device,
 * - removed when left without values.
 *
 * Returns true when the removed action was a [WaitAutomationAction].
 */
internal fun removeAction(
    automation: Automation,
    id: Int
): Boolean {
    // Actions are searched by id, so the first action carrying that id is the one removed.
    val actions = automation.rule.actions
    var removeActionIndex = -1
    for ((index, action) in actions.withIndex()) {
        if (action.id == id) {
            removeActionIndex = index
            break
        }
    }
    // An unknown id leaves the list untouched and returns false.
    if (removeActionIndex < 0) {
        return false
    }

    val removedAction = actions[removeActionIndex]
    val removed = removedAction is WaitAutomationAction
    // Removing a wait joins the segments on either side of it, so set actions of one device may
    // now meet. This is skipped when there were two or fewer actions before removal. Removing a
    // conflicting set action may leave its siblings without a conflict.
    val performMerge: Boolean = when (removedAction) {
        is WaitAutomationAction -> actions.size > 2
        is SetDataStreamAutomationAction -> removedAction.dataStreamValues.any { it.isConflicting }
        else -> false
    }

    actions.removeAt(removeActionIndex)

    if (performMerge) {
        val end = actions.lastIndex
        // Scans back to the previous wait. start stays on that wait, or becomes 0 when no wait
        // comes before.
        var start = removeActionIndex - 1
        while (start > -1) {
            if (actions[start] is WaitAutomationAction) {
                break
            }
            start -= 1
        }
        if (start == -1) {
            start = 0
        }
        // Moves forward to the next wait, or one past the end when none follows. This bounds the
        // span that gets merged.
        while (removeActionIndex <= end) {
            if (actions[removeActionIndex] is WaitAutomationAction) {
                break
            }
            removeActionIndex++
        }

        val devicesMarkedForMerge = mutableListOf<SetDataStreamAutomationAction>()
        var updatedDeviceIds = intArrayOf()
        var deleteIndexes: IntArray? = null
        var marked = start
        // In the span, the first set action of each device keeps the values, and each later action
        // of that device is merged into it. Example: removing W from [S(d1), W, S(d1)] leaves
        // [S(d1), S(d1)], and the second is merged into the first.
        while (marked <= end) {
            val currentAction = actions[marked]
            if (currentAction is SetDataStreamAutomationAction) {
                val deviceId = currentAction.deviceId
                val oldAction = devicesMarkedForMerge.find { it.deviceId == deviceId }
                if (oldAction == null) {
                    devicesMarkedForMerge.add(currentAction)
                } else {
                    // The device id is added once per merge, so a device with three actions in the
                    // span appears twice.
                    updatedDeviceIds = updatedDeviceIds + deviceId
                    mergeActions(
                        opt = oldAction,
                        otherAction = currentAction
                    )
                    // A later action left with no values after the merge is removed below.
                    if (currentAction.dataStreamValues.isEmpty()) {
                        deleteIndexes = if (deleteIndexes == null) {
                            intArrayOf(marked)
                        } else {
                            ArrayUtils.add(deleteIndexes, marked)
                        }
                    }
                }
            }
            if (marked == removeActionIndex) {
                break
            }
            marked += 1
        }

        val oldSize = updatedDeviceIds.distinct().size
        val newSize = devicesMarkedForMerge.size
        if (oldSize == newSize) {
            devicesMarkedForMerge.clear()
        } else {
            for (i in 0 until newSize) {
                val actionWithMergedConflicts = devicesMarkedForMerge[i]
                val deviceId = actionWithMergedConflicts.deviceId
                // A device with only one set action in the span has nothing to conflict with, so
                // its values lose the conflict flag.
                val isConflictAction = updatedDeviceIds.contains(deviceId)
                if (
                    !isConflictAction
                ) {
                    actionWithMergedConflicts.dataStreamValues.forEach {
                        it.isConflicting = false
                    }
                }
            }
            devicesMarkedForMerge.clear()
        }

        if (deleteIndexes != null) {
            deleteIndexes.sort()
            // remove from the highest index down so earlier removals don't shift the later ones
            for (indexToDelete in deleteIndexes.reversed()) {
                actions.removeAt(indexToDelete)
            }
        }
    }
    return removed
}

fun describeValue(
    dv: DataStreamIdValue<*>,
    stream: DataStreamForAutomationDTO?,
): CharSequence {
    // A missing value is shown as the literal text "null".
    val value = dv.value ?: return "null"
    if (value is Float || value is Double) {
        // Without a stream, or when the stream has no format, decimals fall back to NO_FRACTION.
        val format: DecimalsFormat = stream?.format ?: DecimalsFormat.NO_FRACTION
        val units: MeasurementUnit? = stream?.units
        val suffix = units?.suffix
        // Only a non-empty unit suffix builds a SpannableStringBuilder; otherwise a plain
        // formatted string is returned.
        if (suffix != null && suffix.isNotEmpty()) {
            val s1 = SpannableStringBuilder()
            s1.append(format.decimalFormat.format(dv.value))
            s1.append(WidgetDisplayValue.formatSuffix(suffix))
            return s1
        }
        val formatter = format.decimalFormat
        return formatter.format(dv.value)
    }

    // Values that are not Float or Double, such as Int, skip both decimal formatting and units.
    return value.toString()
}

/**
 * Marks the values of both actions that share a data stream as conflicting.
 */
fun markConflicts(
    opt: SetDataStreamAutomationAction,
    otherAction: SetDataStreamAutomationAction
) {
    val asv1 = opt.dataStreamValues
    val oldSize = asv1.size

    val asv2 = otherAction.dataStreamValues

    var conflictCount = 0

    // Values of otherAction with no match in opt are cleared, and matching pairs are flagged on
    // both sides.
    for (item in asv2) {
        val match = asv1.find { it.dataStreamId == item.dataStreamId }
        if (match == null) {
            item.isConflicting = false
        } else {
            match.isConflicting = true
            item.isConflicting = true
            conflictCount += 1
        }
    }

    // If not every value of opt was matched (assuming unique data stream ids), values of opt that
    // are absent from otherAction lose any flag left by an earlier comparison.
    if (conflictCount != oldSize) {
        val conflictIds = asv2.map { it.dataStreamId }.toIntArray()
        for (item in asv1) {
            val isConflict = conflictIds.contains(item.dataStreamId)
            if (!isConflict) {
                item.isConflicting = false
            }
        }
    }
}

/**
 * Marks the values of both actions that share a data stream as conflicting
 * and moves the other values of [otherAction] into [opt].
 */
fun mergeActions(
    opt: SetDataStreamAutomationAction,
    otherAction: SetDataStreamAutomationAction
) {
    val asv1 = opt.dataStreamValues
    val oldSize = asv1.size

    val asv2 = otherAction.dataStreamValues

    var deleteIndexes: IntArray? = null
    var conflictCount = 0
    var index = 0
    // index tracks the position in asv2, the values of otherAction as they were before this call.
    for (item in asv2) {
        val match = asv1.find { it.dataStreamId == item.dataStreamId }
        if (match == null) {
            deleteIndexes = if (deleteIndexes == null) {
                intArrayOf(index)
            } else {
                ArrayUtils.add(deleteIndexes, index)
            }
            item.isConflicting = false
        } else {
            match.isConflicting = true
            item.isConflicting = true
            conflictCount += 1
        }
        index += 1
    }

    if (deleteIndexes != null) {
        deleteIndexes.sort()
        // The values move over by their index in asv2, and all of them leave otherAction at
        // once, so no index is shifted by an earlier removal.
        for (deleteIndex in deleteIndexes) {
            opt.dataStreamValues = ArrayUtils.add(
                opt.dataStreamValues,
                asv2[deleteIndex],
            )
        }
        otherAction.dataStreamValues = ArrayUtils.removeAll(
            asv2,
            *deleteIndexes,
        )
    }

    if (conflictCount != oldSize) {
        val conflictIds = asv2.map { it.dataStreamId }.toIntArray()
        for (item in asv1) {
            val isConflict = conflictIds.contains(item.dataStreamId)
            if (!isConflict) {
                item.isConflicting = false
            }
        }
    }
}

/**
 * If several actions share the same [BaseAutomationAction.id], every action gets a new id.
 * Then the [SetDataStreamAutomationAction]s of the same device between [WaitAutomationAction]s
 * are compared and their [DataStreamIdValue.isConflicting] is marked.
 */
internal fun removeDuplicateActions(automation: Automation) {
    val devicesMarkedForMerge = SparseArray<BaseAutomationAction>()
    val comparedDeviceIds = mutableSetOf<Int>()

    val actions = automation.rule.actions

    val filteredByDuplicateIds = actions.distinctBy { it.id }

    // Any duplicate id renumbers every action, not just the duplicates. Each call is given the ids
    // already handed out in this loop.
    if (filteredByDuplicateIds.size != actions.size) {
        var extractedIds = intArrayOf()
        actions.forEach { action ->
            val id = IdGenerator.generateNextActionId(extractedIds)
            extractedIds = extractedIds + id
            action.id = id
        }
    }

    // devicesMarkedForMerge holds the first set action per device since the last wait, so actions
    // are compared only within one segment between waits.
    for (action in actions) {
        if (action is SetDataStreamAutomationAction) {
            val deviceId = action.deviceId
            val oldAction = devicesMarkedForMerge.get(deviceId)
            // compare with the earlier action of the same device and mark conflicts
            if (oldAction != null) {
                // Each later action is compared only with the first action of its device in the
                // segment, not with the ones in between. Flags the first action got from earlier
                // comparisons in the segment are kept.
                val repeated = !comparedDeviceIds.add(deviceId)
                val earlierConflicts = (oldAction as SetDataStreamAutomationAction).dataStreamValues
                    .filter { repeated && it.isConflicting }
                markConflicts(
                    opt = action,
                    otherAction = oldAction as SetDataStreamAutomationAction,
                )
                earlierConflicts.forEach { it.isConflicting = true }
                continue
            }
            // Only set actions are stored, so the cast above always holds.
            devicesMarkedForMerge.put(deviceId, action)
        } else if (action is WaitAutomationAction) {
            devicesMarkedForMerge.clear()
            comparedDeviceIds.clear()
        }
    }
    devicesMarkedForMerge.clear()
}
