/*
 * Sealed parcelable root for items that expose an int kind as type.
 */
package app.automation.state

import android.os.Parcelable

sealed class TypedItem(open val type: Int) : Parcelable
