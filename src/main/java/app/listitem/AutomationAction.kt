package app.listitem

import android.os.Parcelable

// The constructor values are kept as handed over by each action
sealed class AutomationAction(
    private val streamId: Int,
    private val streamName: CharSequence,
    private var initialSubtitle: CharSequence?
) : Parcelable {
    abstract val dataStreamId: Int

    /**
     * Changing it later leaves the base initialSubtitle at its constructor value.
     */
    abstract var subtitle: CharSequence?
}
