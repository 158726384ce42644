/*
 * Sealed pair of typed items holding a chosen min and max inside a wider rangeMin to rangeMax
 * span, with a measurement unit and a decimals format. The two subclasses differ only in their
 * kind, BETWEEN or NOT_BETWEEN. Each writes four doubles and then two names, and its creator reads
 * them back in exactly that order, so the write and read sides must change together.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.state.kind.ItemKind
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit

sealed class RangeItem(kind: Int, min: Double, max: Double) : TypedItem(kind) {
    /**
     * Publishes the subclass's kind as the item's type.
     */
    override val type = kind

    open var min  = min
    open var max = max

    data class BetweenItem(
        override var min: Double, override var max: Double,
        val rangeMin: Double, val rangeMax: Double,
        val unit: MeasurementUnit, val format: DecimalsFormat)
        : RangeItem(ItemKind.BETWEEN, min, max) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeDouble(rangeMin)
            out.writeDouble(rangeMax)
            // Unit and format travel as their names and are turned back with valueOf, so a null
            // string fails at !!.
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BetweenItem> {
                // Reads are positional: for min 2.0 and max 5.0 inside 0.0 to 10.0, the doubles
                // come back as 2.0, 5.0, 0.0 and 10.0 into the matching fields.
                override fun createFromParcel(parcel: Parcel) = BetweenItem(
                    min = parcel.readDouble(),
                    max = parcel.readDouble(),
                    rangeMin = parcel.readDouble(),
                    rangeMax = parcel.readDouble(),
                    unit = MeasurementUnit.valueOf(parcel.readString()!!),
                    format = DecimalsFormat.valueOf(parcel.readString()!!)
                )

                override fun newArray(size: Int) = arrayOfNulls<BetweenItem>(size)
            }
        }
    }

    data class NotBetweenItem(
        override var min: Double, override var max: Double,
        val rangeMin: Double, val rangeMax: Double,
        val unit: MeasurementUnit, val format: DecimalsFormat)
        : RangeItem(ItemKind.NOT_BETWEEN, min, max) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same layout as BetweenItem, so the kind comes only from which creator is chosen.
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeDouble(rangeMin)
            out.writeDouble(rangeMax)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<NotBetweenItem> {
                override fun createFromParcel(parcel: Parcel) = NotBetweenItem(
                    min = parcel.readDouble(),
                    max = parcel.readDouble(),
                    rangeMin = parcel.readDouble(),
                    rangeMax = parcel.readDouble(),
                    unit = MeasurementUnit.valueOf(parcel.readString()!!),
                    format = DecimalsFormat.valueOf(parcel.readString()!!)
                )

                override fun newArray(size: Int) = arrayOfNulls<NotBetweenItem>(size)
            }
        }
    }
}
