package app.automation.state

import android.os.Parcelable

/**
 * The data streams of a device that an action can set: loading, empty, error or available (with
 * one checkable value row per stream).
 */
sealed class DataStreamActionListState : Parcelable
