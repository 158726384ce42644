/*
 * Parcelable automation action that sets a data stream's checked state.
 */
package app.listitem

import kotlinx.parcelize.Parcelize

/**
 * Data class equality compares all four values, subtitle included.
 */
@Parcelize
data class SwitchAutomationAction(
        override val dataStreamId: Int,
        val dataStreamName: CharSequence,
        val checked: Boolean,
        override var subtitle: CharSequence? = null
) : AutomationAction(dataStreamId, dataStreamName, subtitle)
