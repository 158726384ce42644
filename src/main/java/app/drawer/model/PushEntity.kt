package app.drawer.model

import cc.zenbefen.model.additional.PushMode

/**
 * A tapped notification waiting to be opened: its organization, the id of what it names and its
 * kind.
 */
data class PushEntity(val orgId: Int, val entityId: Long, val pushMode: PushMode)
