/*
 * Pairs two child fields under one group, with child ids 11 and 12 when the group id is 120 and 30
 * and 31 otherwise. It reads and writes their labels and required flags by id. A child that
 * findById cannot locate reads as null or false, and a write to it is ignored. The parcel holds
 * group id, flags, child count, children and order, matching the constructor's parameter order for
 * the creator.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable

class NamePairMetaField : MetaFieldGroup {

    private val typeCode: Int
    private val flags: Int
    private val order: Int
    private var fields: Array<AppMetaField>

    private val firstFieldId: Int
    private val secondFieldId: Int

    constructor(typeCode: Int, flags: Int, metaFields: Array<AppMetaField>, order: Int)
            : super(typeCode, null, flags, null, order, metaFields) {
        this.typeCode = typeCode
        this.order = order
        this.flags = flags
        this.fields = metaFields
        // child field ids depend on the group's id
        if (typeCode == 120) {
            this.firstFieldId = 11
            this.secondFieldId = 12
        } else {
            this.firstFieldId = 30
            this.secondFieldId = 31
        }
    }

    override val children get() = fields

    override fun describeContents() = 0

    fun getFirstValue() = AppMetaField.findById(children, firstFieldId)?.label

    fun getSecondValue() = AppMetaField.findById(children, secondFieldId)?.label

    /**
     * The child's required flag, with false when the child is absent.
     */
    fun isFirstSet(): Boolean = AppMetaField.findById(children, firstFieldId)?.isRequired() ?: false

    fun isSecondSet(): Boolean = AppMetaField.findById(children, secondFieldId)?.isRequired() ?: false

    fun setFirst(firstValue: CharSequence?) {
        AppMetaField.findById(children, firstFieldId)?.label = firstValue
    }

    fun setSecond(secondValue: CharSequence?) {
        AppMetaField.findById(children, secondFieldId)?.label = secondValue
    }

    /**
     * The outer flags parameter goes only to the children, and the stored group flags are written
     * separately as the second int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(typeCode)
        out.writeInt(this.flags)
        val length = fields.size
        out.writeInt(length)
        for (i in 0 until length) {
            out.writeParcelable(fields[i], flags)
        }
        out.writeInt(order)
    }

    class NamePairMetaFieldCreator : Parcelable.Creator<NamePairMetaField> {
        override fun createFromParcel(parcel: Parcel): NamePairMetaField {
            return NamePairMetaField(
                parcel.readInt(),
                parcel.readInt(),
                Array<AppMetaField?>(parcel.readInt()) {
                    parcel.readParcelable(NamePairMetaField::class.java.classLoader)
                } as Array<AppMetaField>,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NamePairMetaField?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NamePairMetaField> = NamePairMetaFieldCreator()
    }
}
