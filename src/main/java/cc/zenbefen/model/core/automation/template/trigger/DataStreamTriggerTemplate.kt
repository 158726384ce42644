/*
 * Holds a trigger template that pairs a data stream id with an optional condition and carries it
 * across Android Parcels. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: the id first, then the condition.
 */
package cc.zenbefen.model.core.automation.template.trigger

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.automation.condition.BaseAutomationCondition

data class DataStreamTriggerTemplate(
    val dataStreamId: Int,
    val condition: BaseAutomationCondition?,
) : BaseTriggerTemplate, Parcelable {

    companion object CREATOR : Parcelable.Creator<DataStreamTriggerTemplate> {

        override fun createFromParcel(parcel: Parcel): DataStreamTriggerTemplate {
            val dataStreamId = parcel.readInt()
            // writeParcelable records the condition's concrete class, so reading needs a class
            // loader to rebuild whichever BaseAutomationCondition subclass was stored. A null
            // condition reads back as null.
            val condition = parcel.readParcelable<BaseAutomationCondition>(
                DataStreamTriggerTemplate::class.java.classLoader,
            )
            return DataStreamTriggerTemplate(
                dataStreamId = dataStreamId,
                condition = condition,
            )
        }

        override fun newArray(size: Int): Array<DataStreamTriggerTemplate?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeInt(dataStreamId)
        out.writeParcelable(
            condition,
            flags,
        )
    }
}
