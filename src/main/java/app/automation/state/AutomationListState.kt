/*
 * Sealed, parcelable base type for the automation list's states.
 */
package app.automation.state

import android.os.Parcelable

sealed class AutomationListState : Parcelable
