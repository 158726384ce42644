/*
 * Parcelable automation action that pairs a data stream id and name with a color Int.
 */
package app.listitem

import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes every primary constructor value, subtitle included, to the Parcel.
 */
@Parcelize
data class ColorAutomationAction(override val dataStreamId: Int,
                                 val dataStreamName: CharSequence,
                                 val color: Int,
                                 override var subtitle: CharSequence? = null) : AutomationAction(dataStreamId, dataStreamName, subtitle)
