/*
 * Binds the DS rule type to a data-stream trigger and supplies the CREATOR that Android needs to
 * rebuild it from a Parcel.
 */
package cc.zenbefen.model.core.automation.template.rule

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.template.trigger.DataStreamTriggerTemplate

class DataStreamAutomationRuleTemplate : BaseTriggerAutomationRuleTemplate<DataStreamTriggerTemplate> {

    /**
     * Also yields a Java overload that takes only the trigger and leaves the action array empty.
     */
    @JvmOverloads
    constructor(
        actions: Array<BaseAutomationAction> = emptyArray(),
        trigger: DataStreamTriggerTemplate
    ) : super(RuleType.DS, actions, trigger)

    /**
     * Reads the type from the Parcel rather than fixing it to DS, so the value that was written is
     * the value restored.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataStreamAutomationRuleTemplate> =
            object : Parcelable.Creator<DataStreamAutomationRuleTemplate> {
                override fun createFromParcel(source: Parcel) = DataStreamAutomationRuleTemplate(source)
                override fun newArray(size: Int) = arrayOfNulls<DataStreamAutomationRuleTemplate>(size)
            }
    }
}
