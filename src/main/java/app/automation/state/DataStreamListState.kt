package app.automation.state

import android.os.Parcelable

/**
 * The data streams of a device that a trigger condition can watch: loading, empty, error or
 * available.
 */
sealed class DataStreamListState : Parcelable
