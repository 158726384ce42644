/*
 * Describes a selectable field that carries an optional list of string choices and an optional
 * hint, and lets it cross Android Parcels. writeToParcel flattens it, and FieldCreator rebuilds it
 * by reading the same values in the same order.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class ChoiceField(
    id: Int,
    type: Int,
    isRequired: Boolean,
    label: CharSequence?,
    val choices: Array<String>?,
    hint: String?,
    index: Int
) : AppMetaField(id, null, type, isRequired, hint, index, label) {

    /**
     * Convenience form that always passes a null hint; the timezone field in MetaFieldBuilder uses
     * it with no choices.
     */
    constructor(
        id: Int,
        type: Int,
        isRequired: Boolean,
        label: CharSequence? = null,
        choices: Array<String>? = null,
        index: Int = -1
    ) : this(id, type, isRequired, label, choices, null, index)

    /**
     * The write order must match createFromParcel exactly. The required flag goes out as 1 or 0,
     * and the label goes through TextUtils so styled text keeps its spans.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(type)
        out.writeInt(if (isRequired()) 1 else 0)
        TextUtils.writeToParcel(label, out, flags)
        out.writeStringArray(choices)
        out.writeString(hint)
        out.writeInt(index)
    }

    class FieldCreator : Parcelable.Creator<ChoiceField> {
        override fun createFromParcel(p: Parcel): ChoiceField {
            return ChoiceField(
                p.readInt(),
                p.readInt(),
                p.readInt() != 0,
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p),
                p.createStringArray(),
                p.readString(),
                p.readInt()
            )
        }

        override fun newArray(size: Int): Array<ChoiceField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
         * that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ChoiceField> = FieldCreator()
    }
}
