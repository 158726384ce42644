// Stand-in for Mapbox Maps (com.mapbox.maps.extension.observable), for this app's build: subscribing an observer to the map's idle events.
package com.mapbox.maps.extension.observable

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Observer

fun MapboxMap.subscribeMapIdle(observer: Observer) = subscribeIdle(observer)

fun MapboxMap.unsubscribeMapIdle(observer: Observer) = unsubscribeIdle(observer)
