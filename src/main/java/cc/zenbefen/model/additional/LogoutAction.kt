package cc.zenbefen.model.additional

/**
 * A screen event for the host activity: The user asks to log out.
 */
data object LogoutAction
