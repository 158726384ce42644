/*
 * Represents a field that holds other fields. The group reports itself as required when any child
 * is, and it parcels its children one by one. Each child carries its own class, so its own creator
 * rebuilds it on read. The nested creator reads back exactly the values writeToParcel writes, in
 * the same order.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable

/**
 * Required is computed once from the children at construction: children with required [false,
 * true] give true, and an empty array gives false. The label is always null here.
 */
open class MetaFieldGroup(
    id: Int,
    name: String?,
    type: Int,
    hint: String?,
    index: Int,
    open val metaFields: Array<AppMetaField>,
) : AppMetaField(
    id = id,
    name = name,
    type = type,
    required = metaFields.find { it.required } != null,
    hint = hint,
    index = index,
    label = null
) {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MetaFieldGroup> = MetaFieldGroupCreator()
    }

    // Same array as metaFields unless a subclass overrides one of them.
    open val children: Array<AppMetaField> get() = metaFields

    fun hasChild(id: Int): Boolean {
        return metaFields.find { it.id == id } != null
    }

    // Neither the required flag nor the label is written. On read, required is recomputed from the
    // children and the label starts as null again.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(type)
        out.writeString(hint)
        out.writeInt(index)
        val size = metaFields.size
        out.writeInt(size)
        for (i in 0 until size) {
            // writeParcelable records each child's class, so the reader uses that child's own
            // CREATOR and keeps its subclass.
            out.writeParcelable(metaFields[i], flags)
        }
    }

    class MetaFieldGroupCreator : Parcelable.Creator<MetaFieldGroup> {
        override fun createFromParcel(parcel: Parcel): MetaFieldGroup {
            val id = parcel.readInt()
            val name = parcel.readString()
            val type = parcel.readInt()
            val hint = parcel.readString()
            val index = parcel.readInt()
            val size = parcel.readInt()
            val child = arrayOfNulls<AppMetaField>(size)
            for (i in 0 until size) {
                // MetaFieldGroup's class loader is used to resolve the child classes named in the
                // parcel.
                child[i] = parcel.readParcelable<AppMetaField>(MetaFieldGroup::class.java.classLoader)
            }

            // The array is allocated with nullable slots and cast to the non-null element type
            // that the constructor expects.
            @Suppress("UNCHECKED_CAST")
            val metaFields = child as Array<AppMetaField>
            return MetaFieldGroup(id, name, type, hint, index, metaFields)
        }

        override fun newArray(size: Int): Array<MetaFieldGroup?> {
            return arrayOfNulls(size)
        }
    }

}
