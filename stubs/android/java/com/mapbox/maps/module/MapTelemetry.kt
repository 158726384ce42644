// Stand-in for Mapbox Maps (com.mapbox.maps.module), for this app's build: the map's telemetry module; this build sends no telemetry.
package com.mapbox.maps.module

interface MapTelemetry
