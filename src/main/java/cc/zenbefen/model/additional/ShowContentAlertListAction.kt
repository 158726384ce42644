package cc.zenbefen.model.additional

/**
 * A screen event for the host activity: The user asks for the list of content alerts.
 */
data object ShowContentAlertListAction
