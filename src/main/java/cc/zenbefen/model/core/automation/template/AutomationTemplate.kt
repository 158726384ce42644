/*
 * Carries an automation template, its nested rule and the product it belongs to as a Parcelable.
 * writeToParcel writes seven values in a fixed order, and CREATOR reads them back in that same
 * order, so adding or moving a property means changing both.
 */
package cc.zenbefen.model.core.automation.template

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.automation.template.rule.BaseAutomationRuleTemplate

data class AutomationTemplate(
    val id: Int,
    val name: String?,
    val icon: String?,
    val automationRule: BaseAutomationRuleTemplate?,
    val ignorePeriod: Int,
    val productName: String,
    val productId: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(icon)
        // writeParcelable stores the rule's class name with its data, so a null rule is allowed
        // and reading back needs a class loader.
        out.writeParcelable(automationRule, i)
        out.writeInt(ignorePeriod)
        out.writeString(productName)
        out.writeInt(productId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutomationTemplate> =
            object : Parcelable.Creator<AutomationTemplate> {
                override fun createFromParcel(parcel: Parcel): AutomationTemplate {
                    // The rule is resolved through this class's loader, and a null product name
                    // read from the parcel throws at !!.
                    return AutomationTemplate(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(AutomationTemplate::class.java.classLoader),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt()
                    )
                }

                override fun newArray(i: Int): Array<AutomationTemplate?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
