/*
 * Lists the lengths of time an access can be granted for, each with a localized label and an
 * expiry moment counted from now.
 */
package cc.zenbefen.model.core.enums

import android.content.res.Resources
import com.zenbefen.android.R.plurals as Plurals
import com.zenbefen.android.R.string as Strings

enum class AccessPeriod {
    PERMANENT,
    HOUR,
    DAY,
    WEEK,
    MONTH;

    fun getOptionText(resources: Resources): String {
        return when (this) {
            HOUR -> resources.getQuantityString(Plurals.hour, 1, 1)
            DAY -> resources.getQuantityString(Plurals.day, 1, 1)
            WEEK -> resources.getQuantityString(Plurals.week, 1, 1)
            MONTH -> resources.getQuantityString(Plurals.month, 1, 1)
            PERMANENT -> resources.getString(Strings.permanent)
        }
    }

    /**
     * Recomputed on every read, so each call yields a fresh epoch-millisecond deadline, while
     * PERMANENT yields 0.
     */
    val optionTime: Long
        get() {
            return when (this) {
                HOUR -> System.currentTimeMillis() + 60 * 60 * 1000
                DAY -> System.currentTimeMillis() + 24 * 60 * 60 * 1000
                WEEK -> System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000
                // The Long literal is needed here because 30 days is 2,592,000,000 ms, which is
                // past the Int maximum of 2,147,483,647.
                MONTH -> System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000
                PERMANENT -> 0
            }
        }
}
