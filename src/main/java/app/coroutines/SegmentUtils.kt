/*
 * Helpers that test for the CLOSED marker and cast stored references to Segment.
 */
package app.coroutines

internal fun Any?.asSegment(): Segment = if (isClosed()) {
    error("Does not contain segment")
} else {
    this as Segment
}

internal fun Any?.isClosed(): Boolean = this === CLOSED

internal fun Any?.identity(): Any? = this
