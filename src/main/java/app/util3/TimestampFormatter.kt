/*
 * Holds one shared English-locale date pattern with a numeric zone offset, created once per class.
 */
package app.util3

import java.text.SimpleDateFormat
import java.util.Locale

class TimestampFormatter(private val timeProvider: PlanTier) : TimeFormatter {
    private companion object {
        private val ISO_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
    }
}
