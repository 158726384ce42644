/*
 * Screen state for a single blueprint: either idle, or showing a blueprint together with its
 * server data.
 */
package app.blueprint.state

import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.blueprint.Blueprint

sealed class BlueprintScreenState {
    object Idle : BlueprintScreenState()
    data class ShowBlueprint(val blueprint: Blueprint, val serverData: ServerData) : BlueprintScreenState()
}
