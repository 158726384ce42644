/*
 * Holds the created automation state as a single parcelable object with no fields.
 */
package app.automation.state

import kotlinx.parcelize.Parcelize

@Parcelize
data object CreatedAutomationState : AutomationStateBase()
