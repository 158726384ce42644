/*
 * Maps SortType to and from the ActionIds integers used to store it, so both when blocks must list
 * the same four pairs. Any SortType not listed, and any unknown stored integer, falls back to name
 * ascending. That means such a value does not round-trip: it is written as sortNameAsc and read
 * back as DEVICE_NAME_ASC.
 */
package app.sorting

import app.menu.ActionIds
import cc.zenbefen.model.core.widget.weltera.SortType

fun SortType.toStorageValue(): Int {
    return when (this) {
        SortType.DEVICE_CREATED_DESC -> ActionIds.sortCreatedDesc
        SortType.DEVICE_CREATED_ASC -> ActionIds.sortCreatedAsc
        SortType.DEVICE_NAME_ASC -> ActionIds.sortNameAsc
        SortType.DEVICE_NAME_DESC -> ActionIds.sortNameDesc
        else -> ActionIds.sortNameAsc
    }
}

fun Int.fromStorageValue(): SortType {
    return when (this) {
        ActionIds.sortCreatedAsc -> SortType.DEVICE_CREATED_ASC
        ActionIds.sortCreatedDesc -> SortType.DEVICE_CREATED_DESC
        ActionIds.sortNameAsc -> SortType.DEVICE_NAME_ASC
        ActionIds.sortNameDesc -> SortType.DEVICE_NAME_DESC
        else -> {
            SortType.DEVICE_NAME_ASC
        }
    }
}
