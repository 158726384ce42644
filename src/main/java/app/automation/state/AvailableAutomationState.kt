/*
 * Singleton parcelable state with no fields, whose Parcel code Parcelize generates.
 */
package app.automation.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data object AvailableAutomationState : AutomationStateBase(), Parcelable
