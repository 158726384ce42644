// Stand-in for Mapbox Maps gestures (com.mapbox.maps.plugin.gestures), for this app's build: holds the map view's gesture settings.
package com.mapbox.maps.plugin.gestures;

public class GesturesPlugin {

    private final GesturesSettings settings = new GesturesSettings();

    public GesturesSettings getSettings() {
        return settings;
    }
}
