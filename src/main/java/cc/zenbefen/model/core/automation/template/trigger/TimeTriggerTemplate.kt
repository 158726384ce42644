/*
 * Describes a clock-time trigger as days plus an optional LocalTime. It is parcelled as an int
 * array followed by the time in serialized form, and read back in that same order.
 */
package cc.zenbefen.model.core.automation.template.trigger

import android.os.Parcel
import android.os.Parcelable

import java.time.LocalTime
import java.util.Arrays

data class TimeTriggerTemplate(
    val days: IntArray? = intArrayOf(),
    val time: LocalTime?,
) : BaseTriggerTemplate, Parcelable {

    companion object CREATOR : Parcelable.Creator<TimeTriggerTemplate> {
        override fun createFromParcel(parcel: Parcel): TimeTriggerTemplate {
            return TimeTriggerTemplate(
                days = parcel.createIntArray(),
                time = parcel.readSerializable() as LocalTime?,
            )
        }

        override fun newArray(size: Int): Array<TimeTriggerTemplate?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares days by content with Arrays.equals, because the generated data class equality would
     * compare the arrays by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimeTriggerTemplate

        if (!Arrays.equals(days, other.days)) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(days)
        result = 31 * result + (time?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeIntArray(days)
        out.writeSerializable(time)
    }
}
