package app.location

/**
 * Told the outcome of a location check: location usable (GPS or network), or not.
 */
interface LocationEnableCallback {
    fun onLocationEnabled()

    fun onLocationDisabled()
}
