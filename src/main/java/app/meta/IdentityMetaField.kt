/*
 * Groups up to five child fields, whose ids depend on the group id: 121 uses ids 2 to 6 and any
 * other id uses 35 to 39. The label is the first child's value when that child exists. Otherwise
 * it joins the non-empty values of the third, fourth, second and fifth children, in that order,
 * with ", ". Each accessor looks its child up by the stored id, so an absent child gives null,
 * false or a no-op. The parcel holds id, name, type, child count, children, key and order, which
 * is the six-argument constructor's order, so the creator can feed the reads straight into it.
 */
package app.meta

import android.os.Parcel
import android.os.Parcelable

class IdentityMetaField : MetaFieldGroup {

    /**
     * Holds the group id, written first to the parcel so the creator passes it back as id.
     */
    private val typeCode: Int
    private val fieldName: String?
    private val extraFlags: Int
    private val key: String?
    private val order: Int

    private val firstFieldId: Int
    private val secondFieldId: Int
    private val thirdFieldId: Int
    private val fourthFieldId: Int
    private val fifthFieldId: Int

    /**
     * Leaves the name, key and order empty; the order is -1.
     */
    constructor(id: Int, type: Int, metaFields: Array<AppMetaField>)
            : this(id, null, type, metaFields, null, -1)

    /**
     * Keeps the name but sets the type to -1, with no key and order -1.
     */
    constructor(id: Int, name: String?, metaFields: Array<AppMetaField>)
            : this(id, name, -1, metaFields, null, -1)

    constructor(
        id: Int,
        name: String?,
        type: Int,
        metaFields: Array<AppMetaField>,
        key: String?,
        order: Int
    ) : super(id, name, type, key, order, metaFields) {
        this.typeCode = id
        this.fieldName = name
        this.extraFlags = type
        this.key = key
        this.order = order
        // child field ids depend on the group's id
        if (id == 121) {
            this.firstFieldId = 2
            this.secondFieldId = 3
            this.thirdFieldId = 4
            this.fourthFieldId = 5
            this.fifthFieldId = 6
        } else {
            // Every id other than 121, including a default such as -1, falls here.
            this.firstFieldId = 35
            this.secondFieldId = 36
            this.thirdFieldId = 37
            this.fourthFieldId = 38
            this.fifthFieldId = 39
        }
    }

    /**
     * Reads the metaFields that writeToParcel serializes, so lookups and parcel output see the
     * same array.
     */
    override val children get() = metaFields

    fun hasFourth() = AppMetaField.findById(children, fourthFieldId) != null

    /**
     * Returns the child's required flag, and false when the child is missing.
     */
    fun isFourthSet(): Boolean = AppMetaField.findById(children, fourthFieldId)?.isRequired() ?: false

    fun setFourth(region: CharSequence?) {
        AppMetaField.findById(children, fourthFieldId)?.label = region
    }

    override fun describeContents() = 0

    fun getFifthValue(): CharSequence? = AppMetaField.findById(children, fifthFieldId)?.label

    fun getFifthName(): String? = AppMetaField.findById(children, fifthFieldId)?.name

    fun hasFifth() = AppMetaField.findById(children, fifthFieldId) != null

    fun isFifthSet(): Boolean = AppMetaField.findById(children, fifthFieldId)?.isRequired() ?: false

    fun setFifth(district: CharSequence?) {
        AppMetaField.findById(children, fifthFieldId)?.label = district
    }

    /**
     * The sequence must stay in step with IdentityMetaFieldCreator, because each read maps
     * positionally to a constructor argument.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(typeCode)
        out.writeString(fieldName)
        out.writeInt(extraFlags)
        val length = metaFields.size
        out.writeInt(length)
        for (i in 0 until length) {
            out.writeParcelable(metaFields[i], flags)
        }
        out.writeString(key)
        out.writeInt(order)
    }

    override var label: CharSequence? get() {
        // If the first child exists, its value is returned even when null or empty, and the other
        // parts are skipped.
        if (hasFirst()) {
            return getFirstValue()
        } else {
            // Example: third "Lyon", fourth empty, second "France", fifth "69" gives "Lyon,
            // France, 69"; if all are empty the result is an empty builder, not null.
            val stringBuilder = StringBuilder()
            with(stringBuilder) {
                if (hasThird()) {
                    val value = getThirdValue()
                    if (!value.isNullOrEmpty()) {
                        append(getThirdValue())
                    }
                }
                if (hasFourth()) {
                    val value = getFourthValue()
                    if (!value.isNullOrEmpty()) {
                        // The separator is added only after text is already present, so no leading
                        // ", " appears.
                        if (isNotEmpty()) {
                            append(',')
                            append(' ')
                        }
                        append(getFourthValue())
                    }
                }
                if (hasSecond()) {
                    val value = getSecondValue()
                    if (!value.isNullOrEmpty()) {
                        if (isNotEmpty()) {
                            append(',')
                            append(' ')
                        }
                        append(getSecondValue())
                    }
                }
                if (hasFifth()) {
                    val value = getFifthValue()
                    if (!value.isNullOrEmpty()) {
                        if (isNotEmpty()) {
                            append(',')
                            append(' ')
                        }
                        append(getFifthValue())
                    }
                }
            }
            // A new builder is built on each read, so changing it does not change the children.
            return stringBuilder
        }
    }

    set(label) {
        //do nothing
    }

    fun getSecondValue() = AppMetaField.findById(children, secondFieldId)?.label

    fun getSecondName() = AppMetaField.findById(children, secondFieldId)?.name

    fun getThirdValue() = AppMetaField.findById(children, thirdFieldId)?.label

    fun getThirdName() = AppMetaField.findById(children, thirdFieldId)?.name

    fun getFirstValue() = AppMetaField.findById(children, firstFieldId)?.label

    fun getFirstName() = AppMetaField.findById(children, firstFieldId)?.name

    fun getFourthValue() = AppMetaField.findById(children, fourthFieldId)?.label

    fun getFourthName() = AppMetaField.findById(children, fourthFieldId)?.name

    fun hasSecond() = AppMetaField.findById(children, secondFieldId) != null

    fun isSecondSet(): Boolean = AppMetaField.findById(children, secondFieldId)?.isRequired() ?: false

    fun setSecond(country: CharSequence?) {
        AppMetaField.findById(children, secondFieldId)?.label = country
    }

    fun hasThird() = AppMetaField.findById(children, thirdFieldId) != null

    fun isThirdSet(): Boolean = AppMetaField.findById(children, thirdFieldId)?.isRequired() ?: false

    fun setThird(city: CharSequence?) {
        AppMetaField.findById(children, thirdFieldId)?.label = city
    }

    fun hasFirst() = AppMetaField.findById(children, firstFieldId) != null

    fun isFirstSet(): Boolean = AppMetaField.findById(children, firstFieldId)?.isRequired() ?: false

    fun setFirst(state: CharSequence?) {
        AppMetaField.findById(children, firstFieldId)?.label = state
    }

    class IdentityMetaFieldCreator : Parcelable.Creator<IdentityMetaField> {
        override fun createFromParcel(parcel: Parcel): IdentityMetaField {
            return IdentityMetaField(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                Array<AppMetaField?>(parcel.readInt()) {
                    // The child count is read just before this, so exactly that many children are
                    // read here.
                    parcel.readParcelable(IdentityMetaField::class.java.classLoader)
                } as Array<AppMetaField>,
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<IdentityMetaField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdentityMetaField> = IdentityMetaFieldCreator()
    }
}
