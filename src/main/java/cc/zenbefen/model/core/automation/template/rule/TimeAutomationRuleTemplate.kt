/*
 * Pairs a TimeTriggerTemplate with actions under the TIME rule type and supplies the CREATOR that
 * rebuilds it from a Parcel.
 */
package cc.zenbefen.model.core.automation.template.rule

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.template.trigger.TimeTriggerTemplate

class TimeAutomationRuleTemplate : BaseTriggerAutomationRuleTemplate<TimeTriggerTemplate> {

    /**
     * The default leaves actions empty when only a trigger is given.
     */
    @JvmOverloads
    constructor(
        actions: Array<BaseAutomationAction> = emptyArray(),
        trigger: TimeTriggerTemplate
    ) : super(RuleType.TIME, actions, trigger)

    /**
     * The rule type comes from the Parcel, not from TIME, so a round trip keeps whatever
     * writeToParcel stored.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeAutomationRuleTemplate> =
            object : Parcelable.Creator<TimeAutomationRuleTemplate> {
                override fun createFromParcel(source: Parcel) = TimeAutomationRuleTemplate(source)
                override fun newArray(size: Int) = arrayOfNulls<TimeAutomationRuleTemplate>(size)
            }
    }
}
