/*
 * Extends the base rule with one typed trigger, which is written to the Parcel after the base's
 * type and actions. The Parcel constructor repeats the base's reads in that same order and then
 * reads the trigger, so the layout written by writeToParcel is read back unchanged.
 */
package cc.zenbefen.model.core.automation.template.rule

import android.os.Build
import android.os.Parcel
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.template.trigger.BaseTriggerTemplate

abstract class BaseTriggerAutomationRuleTemplate<T : BaseTriggerTemplate>(
    type: RuleType,
    actions: Array<BaseAutomationAction> = emptyArray(),
    val trigger: T
) : BaseAutomationRuleTemplate(type, actions) {

    // A missing rule type falls back to SCENE
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        type = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readSerializable(RuleType::class.java.classLoader, RuleType::class.java)
        } else {
            parcel.readSerializable() as RuleType?
        }) ?: RuleType.SCENE,
        actions = mutableListOf<BaseAutomationAction>().let { list ->
            parcel.readList(list, BaseAutomationAction::class.java.classLoader)
            list.toTypedArray()
        },
        trigger = parcel.readParcelable<BaseTriggerTemplate>(BaseTriggerTemplate::class.java.classLoader) as T
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        with(dest) {
            writeParcelable(trigger, flags)
        }
    }
}
