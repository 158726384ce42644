package app.automation.state

import android.os.Parcelable

/**
 * One data stream row of a set-value action: the stream's id and label, and whether it is checked
 * (only checked rows go into the action). The subclasses hold the value in the stream's kind.
 */
sealed class CheckableListItem(
    open val id: Int,
    open var checked: Boolean,
    open val title: String?
) : Parcelable
