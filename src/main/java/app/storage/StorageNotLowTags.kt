/*
 * Holds the WorkManager log tag built by prefixing "StorageNotLowTracker".
 */
package app.storage

import androidx.work.Logger

object StorageNotLowTags {

    val tag: String = Logger.tagWithPrefix("StorageNotLowTracker")

}
