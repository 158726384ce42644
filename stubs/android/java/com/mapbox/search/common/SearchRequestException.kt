// Stand-in for Mapbox Search (com.mapbox.search.common), for this app's build: a search request the server answered with an HTTP error code.
package com.mapbox.search.common

class SearchRequestException(
    override val message: String,
    val code: Int,
) : RuntimeException(message) {
    override fun toString(): String = "SearchRequestException(message='$message', code=$code)"
}
