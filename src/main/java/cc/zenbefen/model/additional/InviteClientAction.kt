package cc.zenbefen.model.additional

/**
 * A screen event for the host activity: The partner asks to invite a client.
 */
data object InviteClientAction
