/*
 * Sealed, parcelable root type for menu states.
 */
package app.automation.state

import android.os.Parcelable

sealed class MenuState : Parcelable
