/*
 * Sealed root of the log event list states, each of them parcelable.
 */
package app.logevent.model

import android.os.Parcelable

sealed class LogEventListState : Parcelable
