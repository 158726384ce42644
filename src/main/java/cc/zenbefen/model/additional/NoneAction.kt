package cc.zenbefen.model.additional

/**
 * No screen event: what the event stream holds once an event was delivered.
 */
data object NoneAction
