/*
 * A single meta field with an id, name, type, required flag, hint, order and mutable label. It can
 * be built from a SignUpMetaField, taking its id, name and required flag with type -1 and no hint,
 * or from all values directly. The parcel holds the values in the full constructor's order, with
 * the label written last through TextUtils, and the creator reads them back in that order.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import cc.zenbefen.model.core.SignUpMetaField

class SignUpField : AppMetaField {

    private val fieldId: Int
    private val fieldName: String?
    private val fieldFlags: Int
    private val requiredFlag: Boolean
    private val fieldKey: String?
    private val fieldOrder: Int
    /**
     * Overrides the parent's label with a settable backing field, assigned again in the
     * constructor body.
     */
    override var label: CharSequence? = null

    constructor(signUpMetaField: SignUpMetaField, label: CharSequence? = null, order: Int = -1)
            : this(
        signUpMetaField.id,
        signUpMetaField.name,
        -1,
        signUpMetaField.isRequired,
        null,
        order,
        label
    )

    constructor(
        id: Int,
        name: String?,
        type: Int,
        required: Boolean,
        hint: String?,
        index: Int,
        label: CharSequence?
    ) : super(id, name, type, required, hint, index, label) {
        this.fieldId = id
        this.fieldName = name
        this.fieldFlags = type
        this.requiredFlag = required
        this.fieldKey = hint
        this.fieldOrder = index
        this.label = label
    }

    /**
     * The group classes read this through their isXSet methods.
     */
    override fun isRequired() = requiredFlag

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(fieldId)
        out.writeString(fieldName)
        out.writeInt(fieldFlags)
        // Written as 1 or 0, and the creator treats any nonzero int as true.
        out.writeInt(if (requiredFlag) 1 else 0)
        out.writeString(fieldKey)
        out.writeInt(fieldOrder)
        // TextUtils writes the text together with its parcelable spans, and CHAR_SEQUENCE_CREATOR
        // restores them on read.
        TextUtils.writeToParcel(label, out, flags)
    }

    class SignUpFieldCreator : Parcelable.Creator<SignUpField> {
        override fun createFromParcel(parcel: Parcel): SignUpField {
            return SignUpField(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SignUpField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SignUpField> = SignUpFieldCreator()
    }
}
