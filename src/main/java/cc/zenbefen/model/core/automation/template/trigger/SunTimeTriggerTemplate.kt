/*
 * Describes a sun-based trigger by days, a time value and a SunsetTriggerType. It flattens these
 * to a Parcel as an int array, an int, then the enum's name, which is the order createFromParcel
 * reads them back.
 */
package cc.zenbefen.model.core.automation.template.trigger

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.automation.trigger.SunsetTriggerType

import java.util.Arrays

data class SunTimeTriggerTemplate(
    val days: IntArray? = intArrayOf(),
    val time: Int = 0,
    val type: SunsetTriggerType = SunsetTriggerType.AT_SUNRISE
) : BaseTriggerTemplate, Parcelable {

    companion object CREATOR : Parcelable.Creator<SunTimeTriggerTemplate> {
        override fun createFromParcel(parcel: Parcel): SunTimeTriggerTemplate {
            return SunTimeTriggerTemplate(
                days = parcel.createIntArray(),
                time = parcel.readInt(),
                type = SunsetTriggerType.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<SunTimeTriggerTemplate?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This is overridden because a data class compares an IntArray by reference. Arrays.equals
     * compares the day values instead, and two null arrays count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SunTimeTriggerTemplate

        if (!Arrays.equals(days, other.days)) return false
        if (time != other.time) return false
        return type == other.type
    }

    /**
     * Mirrors equals so that equal templates hash alike; Arrays.hashCode gives 0 for null days.
     */
    override fun hashCode(): Int {
        var result = Arrays.hashCode(days)
        result = 31 * result + time
        result = 31 * result + type.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeIntArray(days)
        out.writeInt(time)
        out.writeString(type.name)
    }
}
