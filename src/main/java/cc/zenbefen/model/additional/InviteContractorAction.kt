package cc.zenbefen.model.additional

/**
 * A screen event for the host activity: The organization asks to invite a contractor.
 */
data object InviteContractorAction
