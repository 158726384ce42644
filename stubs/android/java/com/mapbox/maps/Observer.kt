// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: notified of the map events it subscribed to.
package com.mapbox.maps

fun interface Observer {
    fun notify(event: Event)
}

/** A map event, by its type ("map-idle"). */
class Event(val type: String)
