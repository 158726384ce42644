/*
 * Pairs a SunTimeTriggerTemplate with actions under the SUNSET rule type, the only type this
 * class's primary constructor sets, and provides the Parcel CREATOR.
 */
package cc.zenbefen.model.core.automation.template.rule

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.template.trigger.SunTimeTriggerTemplate

class SunTimeAutomationRuleTemplate : BaseTriggerAutomationRuleTemplate<SunTimeTriggerTemplate> {

    /**
     * Java callers also get an overload that takes just the trigger.
     */
    @JvmOverloads
    constructor(
        actions: Array<BaseAutomationAction> = emptyArray(),
        trigger: SunTimeTriggerTemplate
    ) : super(RuleType.SUNSET, actions, trigger)

    /**
     * Type, actions and trigger are read in the order BaseTriggerAutomationRuleTemplate writes
     * them.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SunTimeAutomationRuleTemplate> =
            object : Parcelable.Creator<SunTimeAutomationRuleTemplate> {
                override fun createFromParcel(source: Parcel) = SunTimeAutomationRuleTemplate(source)
                override fun newArray(size: Int) = arrayOfNulls<SunTimeAutomationRuleTemplate>(size)
            }
    }
}
