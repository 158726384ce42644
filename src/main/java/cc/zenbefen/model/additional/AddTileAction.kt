package cc.zenbefen.model.additional

/**
 * A screen event for the host activity: The user asks to add a device.
 */
data object AddTileAction
