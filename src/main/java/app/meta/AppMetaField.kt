/*
 * Describes one form field for a sign-up style screen (id, name, type, required flag, hint,
 * position index and display label) and lets it travel through an Android Parcel. The companion
 * finds a field by id in an array and deep-copies a field by dispatching on its runtime subclass,
 * recursing into child arrays. Parcel writing and the nested creator must use the same order of
 * fields, and this creator always rebuilds a plain base field.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import cc.zenbefen.model.core.SignUpMetaField

open class AppMetaField : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AppMetaField> = AppMetaFieldCreator()

        /**
         * Returns null both when the array is null and when no field has the id; with duplicate
         * ids the first match in array order wins.
         */
        fun findById(fields: Array<AppMetaField>?, fieldId: Int): AppMetaField? {
            val finalFields = fields ?: return null
            return finalFields.find {
                it.id == fieldId
            }
        }

        /**
         * Branches are tested top to bottom, so an object matching several `is` checks takes the
         * first branch. Any subclass not listed falls to the base copy and loses its subclass
         * type. Child arrays are copied recursively, and `choices` is cloned as a new array that
         * holds the same elements.
         */
        fun copy(source: AppMetaField): AppMetaField {
            return when (source) {

                is NamePairMetaField -> NamePairMetaField(
                    source.id,
                    source.type,
                    source.children.map { copy(it) }.toTypedArray(),
                    source.index
                )

                is ChoiceField -> ChoiceField(
                    source.id,
                    source.type,
                    source.required,
                    source.label,
                    source.choices?.clone(),
                    source.hint,
                    source.index
                )

                is IdentityMetaField -> IdentityMetaField(
                    source.id,
                    source.name,
                    source.type,
                    source.children.map { copy(it) }.toTypedArray(),
                    source.hint,
                    source.index,
                )

                is EmailMetaField2 -> EmailMetaField2(
                    source.type,
                    source.children.map { copy(it) }.toTypedArray(),
                )

                is SignUpField -> SignUpField(
                    source.id,
                    source.name,
                    source.type,
                    source.required,
                    source.hint,
                    source.index,
                    source.label
                )

                is MetaFieldGroup -> MetaFieldGroup(
                    source.id,
                    source.name,
                    source.type,
                    source.hint,
                    source.index,
                    source.metaFields.map { copy(it) }.toTypedArray(),
                )

                else -> AppMetaField(
                    source.id,
                    source.name,
                    source.type,
                    source.required,
                    source.hint,
                    source.index,
                    source.label
                )
            }
        }

    }

    val id: Int

    val name: String?

    val type: Int

    val required: Boolean

    /**
     * Open so subclasses can report requiredness differently, while the `required` value stays
     * what the constructor set.
     */
    open fun isRequired() = required

    val hint: String?

    val index: Int

    /**
     * Mutable and open, so the label can change after construction; equals reads its current
     * value.
     */
    open var label: CharSequence? = null

    /**
     * Builds a field with no name and index -1; type defaults to -1 when omitted.
     */
    constructor(
        id: Int,
        type: Int = -1,
        required: Boolean,
        hint: String? = null,
        label: CharSequence? = null
    ) {
        this.id = id
        this.name = null
        this.type = type
        this.required = required
        this.hint = hint
        this.index = -1
        this.label = label
    }

    /**
     * Takes id, name and required from the model field, but always sets type to -1 and hint to
     * null.
     */
    constructor(
        signUpMetaField: SignUpMetaField,
        label: CharSequence? = null,
        index: Int = -1
    ) {
        this.id = signUpMetaField.id
        this.name = signUpMetaField.name
        this.type = -1
        this.required = signUpMetaField.isRequired
        this.hint = null
        this.index = index
        this.label = label
    }

    constructor(
        id: Int,
        name: String?,
        type: Int,
        required: Boolean,
        hint: String?,
        index: Int,
        label: CharSequence?
    ) {
        this.id = id
        this.name = name
        this.type = type
        this.required = required
        this.hint = hint
        this.index = index
        this.label = label
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality needs the exact same runtime class, id and label; name, type, required, hint and
     * index are ignored, so two fields differing only in hint are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass !== other?.javaClass) return false

        other as AppMetaField

        if (id != other.id) return false
        if (label != other.label) return false

        return true
    }

    /**
     * Hashing only the id is consistent with equals, because equal fields always share an id.
     * Fields that differ only by label collide but stay unequal.
     */
    override fun hashCode(): Int {
        val result = id.hashCode()
        // label is not part of the hash
        return result
    }

    /**
     * Write order is id, name, type, required as 1/0, hint, index, label; AppMetaFieldCreator
     * reads in exactly this order, so any change here must be mirrored there.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(type)
        out.writeInt(if (required) 1 else 0)
        out.writeString(hint)
        out.writeInt(index)
        TextUtils.writeToParcel(label, out, flags)
    }

    /**
     * Always produces a base AppMetaField, so a subclass that writes a different layout needs its
     * own creator.
     */
    class AppMetaFieldCreator : Parcelable.Creator<AppMetaField> {
        override fun createFromParcel(parcel: Parcel): AppMetaField {
            return AppMetaField(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AppMetaField?> {
            return arrayOfNulls(size)
        }
    }
}
