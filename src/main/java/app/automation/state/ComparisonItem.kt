/*
 * Models comparison conditions as six Parcelable data classes with one shape: a mutable value, a
 * min and a max, a measurement unit and a decimals format. The comparison kind is fixed per
 * subclass by the ItemKind constant it passes to TypedItem. Each subclass writes its five fields
 * to a Parcel in a fixed order, and its nested creator reads them back in that same order, so the
 * two methods must change together. The kind itself is never written; it is recovered by which
 * CREATOR reads the parcel.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import app.automation.state.kind.ItemKind
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit

/**
 * Being sealed, every comparison subtype is declared in this file, so a when over ComparisonItem
 * can be exhaustive without an else branch.
 */
sealed class ComparisonItem(override val type: Int, value: Double): TypedItem(type), Parcelable {
    /**
     * Each subclass overrides this with a constructor var, so it takes part in the data class
     * equals and hashCode; changing it on an item held in a hash-based set or map leaves that item
     * under its old hash.
     */
    abstract var value: Double

    /**
     * Kind ItemKind.EQUAL; nothing here requires value to lie between min and max.
     */
    data class EqualItem(override var value: Double, val min: Double, val max: Double, val unit: MeasurementUnit, val format: DecimalsFormat): ComparisonItem(ItemKind.EQUAL, value) {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout is three doubles, then the unit and format enum names as strings; names rather
         * than ordinals mean reordering enum constants keeps old parcels readable, while renaming
         * one breaks reading.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(value)
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
             * machinery looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<EqualItem> = EqualItemCreator()
        }

        class EqualItemCreator : Parcelable.Creator<EqualItem> {

            override fun createFromParcel(parcel: Parcel): EqualItem {
                // Kotlin evaluates arguments left to right, so the three readDouble calls yield
                // value, min and max in write order; a null string throws NullPointerException
                // from !!, and an unknown name throws IllegalArgumentException from valueOf.
                return EqualItem(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    MeasurementUnit.valueOf(parcel.readString()!!), DecimalsFormat.valueOf(parcel.readString()!!))
            }

            /**
             * Returns an all-null array of the requested size.
             */
            override fun newArray(size: Int): Array<EqualItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same fields and parcel layout as EqualItem, with only the kind changed to
     * ItemKind.NOT_EQUAL; as data classes of different types, a NotEqualItem and an EqualItem with
     * equal fields still compare unequal.
     */
    data class NotEqualItem(override var value: Double, val min: Double, val max: Double, val unit: MeasurementUnit, val format: DecimalsFormat): ComparisonItem(ItemKind.NOT_EQUAL, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(value)
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotEqualItem> = NotEqualItemCreator()
        }

        class NotEqualItemCreator : Parcelable.Creator<NotEqualItem> {

            /**
             * Mirrors writeToParcel above field by field, so the order in both places must stay
             * identical.
             */
            override fun createFromParcel(parcel: Parcel): NotEqualItem {
                return NotEqualItem(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    MeasurementUnit.valueOf(parcel.readString()!!), DecimalsFormat.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<NotEqualItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kind ItemKind.LESSER_THAN; the generated copy() keeps this kind, since the kind comes from
     * the class and not from a constructor field.
     */
    data class LesserThanItem(override var value: Double, val min: Double, val max: Double, val unit: MeasurementUnit, val format: DecimalsFormat): ComparisonItem(ItemKind.LESSER_THAN, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(value)
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LesserThanItem> = LesserThanItemCreator()
        }

        class LesserThanItemCreator : Parcelable.Creator<LesserThanItem> {

            override fun createFromParcel(parcel: Parcel): LesserThanItem {
                return LesserThanItem(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    MeasurementUnit.valueOf(parcel.readString()!!), DecimalsFormat.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<LesserThanItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kind ItemKind.LESSER_THAN_OR_EQUAL, with the same five-field layout as the other items.
     */
    data class LesserThanOrEqualItem(override var value: Double, val min: Double, val max: Double, val unit: MeasurementUnit, val format: DecimalsFormat): ComparisonItem(ItemKind.LESSER_THAN_OR_EQUAL, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(value)
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<LesserThanOrEqualItem> = LesserThanOrEqualItemCreator()
        }

        class LesserThanOrEqualItemCreator : Parcelable.Creator<LesserThanOrEqualItem> {

            override fun createFromParcel(parcel: Parcel): LesserThanOrEqualItem {
                return LesserThanOrEqualItem(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    MeasurementUnit.valueOf(parcel.readString()!!), DecimalsFormat.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<LesserThanOrEqualItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kind ItemKind.GREATER_THAN; for example, value 20.0, min 0.0 and max 100.0 parcel as the
     * doubles 20.0, 0.0 and 100.0, followed by the two enum names.
     */
    data class GreaterThanItem(override var value: Double, val min: Double, val max: Double, val unit: MeasurementUnit, val format: DecimalsFormat): ComparisonItem(ItemKind.GREATER_THAN, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(value)
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GreaterThanItem> = GreaterThanItemCreator()
        }

        class GreaterThanItemCreator : Parcelable.Creator<GreaterThanItem> {

            override fun createFromParcel(parcel: Parcel): GreaterThanItem {
                return GreaterThanItem(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    MeasurementUnit.valueOf(parcel.readString()!!), DecimalsFormat.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<GreaterThanItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kind ItemKind.GREATER_THAN_OR_EQUAL, the last of the six subtypes.
     */
    data class GreaterThanOrEqualItem(override var value: Double, val min: Double, val max: Double, val unit: MeasurementUnit, val format: DecimalsFormat): ComparisonItem(ItemKind.GREATER_THAN_OR_EQUAL, value) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeDouble(value)
            out.writeDouble(min)
            out.writeDouble(max)
            out.writeString(unit.name)
            out.writeString(format.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GreaterThanOrEqualItem> = GreaterThanOrEqualItemCreator()
        }

        class GreaterThanOrEqualItemCreator : Parcelable.Creator<GreaterThanOrEqualItem> {

            override fun createFromParcel(parcel: Parcel): GreaterThanOrEqualItem {
                // Because all six layouts match and no kind tag is checked, a parcel written by
                // another subclass still reads here, and the result takes its kind only from this
                // creator.
                return GreaterThanOrEqualItem(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
                    MeasurementUnit.valueOf(parcel.readString()!!), DecimalsFormat.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<GreaterThanOrEqualItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
