// Stand-in for Mapbox Maps (com.mapbox.maps.plugin.animation), for this app's build: options of a camera animation.
package com.mapbox.maps.plugin.animation

class MapAnimationOptions private constructor(val duration: Long?) {

    class Builder {
        private var duration: Long? = null

        fun duration(duration: Long): Builder = apply { this.duration = duration }

        fun build(): MapAnimationOptions = MapAnimationOptions(duration)
    }

    companion object {
        fun mapAnimationOptions(block: Builder.() -> Unit): MapAnimationOptions = Builder().apply(block).build()
    }
}
