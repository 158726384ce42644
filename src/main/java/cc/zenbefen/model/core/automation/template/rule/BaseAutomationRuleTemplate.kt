/*
 * Holds an automation rule's type and its actions, and moves both through Android Parcels and
 * Gson. Subclasses pass a fixed rule type to the primary constructor. The Parcel constructor and
 * writeToParcel must agree on field order, type first and then actions, and subclasses append
 * their own fields after these.
 */
package cc.zenbefen.model.core.automation.template.rule

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import io.gsonfire.annotations.PostDeserialize

abstract class BaseAutomationRuleTemplate(
    val type: RuleType,
    var actions: Array<BaseAutomationAction> = emptyArray()
) : Parcelable {

    // Keeps only the actions whose type could be deserialized
    @PostDeserialize
    @Keep
    open fun postProcessGson() {
        // A new array replaces the old one, so an empty input, or one where every action type is
        // unknown, leaves an empty array.
        this.actions = actions.filter { it.type != null }.toTypedArray()
    }

    // A missing rule type falls back to SCENE
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(
        type = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed overload; older releases use the untyped call with a
            // nullable cast.
            parcel.readSerializable(RuleType::class.java.classLoader, RuleType::class.java)
        } else {
            parcel.readSerializable() as RuleType?
        }) ?: RuleType.SCENE,
        actions = mutableListOf<BaseAutomationAction>().let { list ->
            parcel.readList(list, BaseAutomationAction::class.java.classLoader)
            list.toTypedArray()
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeSerializable(type)
            writeList(actions.toMutableList())
        }
    }
}
