package app.location

/**
 * Would be told the location fixes of LocationProvider2, which holds one but never sets it, so
 * nothing is told; no member is called on it.
 */
interface LocationUpdateListener
