/*
 * Declares an abstract parcelable root with a closed set of subclasses.
 */
package app.action2

import android.os.Parcelable

sealed class ParcelableBase : Parcelable
