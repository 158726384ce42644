/*
 * Parcelable automation action that carries a text value for a data stream.
 */
package app.listitem

import kotlinx.parcelize.Parcelize

/**
 * subtitle can be reassigned later, while the supertype keeps only the value given at
 * construction.
 */
@Parcelize
data class ValueAutomationAction(override val dataStreamId: Int,
                                 val dataStreamName: CharSequence,
                                 val value: CharSequence,
                                 override var subtitle: CharSequence? = null) : AutomationAction(dataStreamId, dataStreamName, subtitle)
