// Stand-in for Mapbox Maps location (com.mapbox.maps.plugin.locationcomponent), for this app's build: a source of device locations that consumers register with.
package com.mapbox.maps.plugin.locationcomponent

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)

    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}
