/*
 * A rule with actions only and no trigger, tagged SCENE, with the CREATOR used to rebuild it from
 * a Parcel.
 */
package cc.zenbefen.model.core.automation.template.rule

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction

class SceneAutomationRuleTemplate : BaseAutomationRuleTemplate {

    /**
     * Generates a no-argument constructor for Java that starts with no actions.
     */
    @JvmOverloads
    constructor(
        actions: Array<BaseAutomationAction> = emptyArray()
    ) : super(RuleType.SCENE, actions)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        // JvmField exposes CREATOR as a static field, which is where Parcelable lookup expects to
        // find it.
        @JvmField
        val CREATOR: Parcelable.Creator<SceneAutomationRuleTemplate> =
            object : Parcelable.Creator<SceneAutomationRuleTemplate> {
                override fun createFromParcel(source: Parcel) = SceneAutomationRuleTemplate(source)
                override fun newArray(size: Int) = arrayOfNulls<SceneAutomationRuleTemplate>(size)
            }
    }
}
