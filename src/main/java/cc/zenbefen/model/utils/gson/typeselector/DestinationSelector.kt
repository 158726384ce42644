/*
 * Selects PolygonDestination for POLYGON, RouteDestination for ROUTE and CheckpointDestination for
 * all other types, including the CHECKPOINT default used when "type" is missing or unrecognized.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.tracking.BaseDestination
import cc.zenbefen.model.core.tracking.destination.CheckpointDestination
import cc.zenbefen.model.core.tracking.destination.PolygonDestination
import cc.zenbefen.model.core.tracking.destination.RouteDestination
import cc.zenbefen.model.core.tracking.enums.DestinationType

class DestinationSelector : AbstractEnumTypeSelector<DestinationType, BaseDestination>("type", DestinationType.values(), DestinationType.CHECKPOINT) {

    override fun getClass(type: DestinationType): Class<out BaseDestination> {
        // Because of the else branch, a new DestinationType constant decodes as a checkpoint and
        // needs no change here to compile.
        return when (type) {
            DestinationType.POLYGON -> PolygonDestination::class.java
            DestinationType.ROUTE -> RouteDestination::class.java
            else -> CheckpointDestination::class.java
        }
    }
}
