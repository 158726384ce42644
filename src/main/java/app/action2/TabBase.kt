/*
 * Sealed Parcelable root for tabs; subclasses must share this package and module.
 */
package app.action2

import android.os.Parcelable

sealed class TabBase: Parcelable {


}
