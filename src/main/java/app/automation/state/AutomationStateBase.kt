/*
 * Sealed, parcelable base for automation states such as LoadingAutomationState.
 */
package app.automation.state

import android.os.Parcelable

sealed class AutomationStateBase : Parcelable
