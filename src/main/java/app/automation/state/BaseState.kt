/*
 * Sealed parcelable root for the automation state classes in this package.
 */
package app.automation.state

import android.os.Parcelable

sealed class BaseState : Parcelable
