/*
 * Logging helpers that can be called on any object; every body is empty, so calls have no effect.
 */
package logging

@Suppress("Unused")
fun Any.logMessage(message: String) {
    // No-op
}

@Suppress("Unused")
fun Any.logFormatted(message: String, vararg formats: Any?) {
    // No-op
}

@Suppress("Unused")
fun Any.logException(tag: String, message: String, t: Throwable) {
    // No-op
}

@Suppress("Unused")
fun Any.logTag(tag: String) {
    // No-op
}
